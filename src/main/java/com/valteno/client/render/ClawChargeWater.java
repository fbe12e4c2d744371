/*
 * Builds textured quads for the Hydro Pump and Aqua Jet charge effect. All positions, sizes,
 * colours and texture rows are computed from age and power. The Hydro Pump gets a pulsing central
 * core and six cells that spiral inward; the Aqua Jet gets six cells that spiral outward and drift
 * back. render picks the buffer for the texture, and geometry can also be fed a caller's vertex
 * consumer directly.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.claw.ClawMode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/** Swirling water cells drawn around the claw while a Hydro Pump or Aqua Jet charges.
 *
 *  <p>Texture cells and rotation are derived from the animation time alone, so the effect is deterministic. */
@Environment(EnvType.CLIENT)
public final class ClawChargeWater {

    public static final class_2960 TEXTURE = ValteNo.id("textures/particle/claw_water.png");

    private ClawChargeWater() {}

    public static void render(class_4587 pose, class_4597 buffers, ClawMode mode, float age,
                              float power, int light) {
        // The Bubble mode and any non-positive power draw nothing.
        if (mode == ClawMode.BUBBLE || power <= 0) return;
        geometry(pose, buffers.getBuffer(class_1921.method_23580(TEXTURE)),
                mode, age, power, light);
    }

    public static void geometry(class_4587 pose, class_4588 vertices, ClawMode mode, float age,
                                float power, int light) {
        // The guard is repeated because geometry is public and can be called without render.
        if (mode == ClawMode.BUBBLE || power <= 0) return;
        float p = ClawChargeMotion.smooth(power);
        boolean jet = mode == ClawMode.AQUA_JET;
        // The tile flips between 0 and 1 each time age * 0.8 crosses a whole number, about every
        // 1.25 ticks.
        int tile = Math.floorMod((int) (age * 0.8F), 2);
        if (!jet) { // only the Hydro Pump charge has a pulsing central core
            float pulse = 1 + 0.05F * (float) Math.sin(age * 0.7);
            // The core grows from 0.20 to 0.75 with the smoothed power and breathes by ±5%.
            quad(pose, vertices, 0, 0, 0, (0.20F + 0.55F * p) * pulse,
                    age * 0.10F, tile, 0.8F * p, p, light);
        }
        for (int i = 0; i < 6; i++) {
            float period = jet ? 14.0F : 20.0F;
            // The six cells are spread evenly over one period, so t for cell i leads cell 0 by
            // i/6. At age 10 with the 20-tick period, cell 0 has t = 0.5 and full alpha.
            float phase = age / period + i / 6.0F;
            float t = phase - (float) Math.floor(phase);
            // sin² fades each cell in and out, so it vanishes where t wraps from 1 back to 0.
            float alpha = (float) Math.sin(t * Math.PI);
            alpha *= alpha;
            // Jet cells move out from 0.15 to 0.85. Pump cells start at 0.62 + 0.60p and shrink to
            // 0.12.
            float radius = jet ? 0.15F + 0.70F * t : 0.12F + (1.0F - t) * (0.50F + 0.60F * p);
            float angle = age * 0.12F + i * 3.1415927F / 3.0F + (jet ? -t : t) * 2.0F;
            // Jet cells recede to z = -0.65. Pump cells are staggered by 0.002 each, so every quad
            // sits at its own depth.
            quad(pose, vertices, (float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius,
                    jet ? -0.65F * t : -0.02F - i * 0.002F, (0.10F + 0.16F * p) * alpha,
                    angle, i % 3 + tile, alpha * p * 0.85F, p, light);
        }
    }

    private static void quad(class_4587 pose, class_4588 vertices, float ox, float oy, float oz,
                             float size, float angle, int cell, float alpha, float power, int light) {
        float cs = (float) Math.cos(angle) * size;
        float sn = (float) Math.sin(angle) * size;
        // The texture holds eight rows; cells 0 through 3 are used here (i % 3 plus a tile of 0 or
        // 1).
        float v0 = cell / 8.0F;
        float v1 = (cell + 1) / 8.0F;
        int a = Math.clamp((int) (alpha * 255), 0, 255);
        // The tint brightens with power: red rises from 95 to 195, green from 182 to 237, and blue
        // stays 255. It is packed with alpha in the top byte.
        int r = (int) (95 + 100 * power); int g = (int) (182 + 55 * power);
        // The corners are the centre plus the size-scaled (cos, sin) axes, so the square turns by
        // angle around (ox, oy).
        vertex(pose, vertices, ox - cs + sn, oy - sn - cs, oz, 0, v1, a << 24 | r << 16 | g << 8 | 255, light);
        vertex(pose, vertices, ox + cs + sn, oy + sn - cs, oz, 1, v1, a << 24 | r << 16 | g << 8 | 255, light);
        vertex(pose, vertices, ox + cs - sn, oy + sn + cs, oz, 1, v0, a << 24 | r << 16 | g << 8 | 255, light);
        vertex(pose, vertices, ox - cs - sn, oy - sn + cs, oz, 0, v0, a << 24 | r << 16 | g << 8 | 255, light);
    }

    private static void vertex(class_4587 pose, class_4588 vertices, float x, float y, float z,
                               float u, float v, int color, int light) {
        vertices.method_56824(pose.method_23760(), x, y, z).method_39415(color).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(light)
                .method_60831(pose.method_23760(), 0, 0, 1);
    }
}
