/*
 * Nine-tick sprite particles that move only vertically, step through a nine-column sprite strip,
 * and swell then shrink by the SHRINK table. The Factory passes its vx argument as a height value
 * and vy as vertical speed, and drops vz. Height scales both the base size and field_3844.
 * Visibility is left to ParticleVisibility, with no cap per tick.
 */
package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

@Environment(EnvType.CLIENT)
public final class AegisWeaknessParticle extends class_4003 {
    // Size multiplier per tick of life, interpolated between ticks.
    private static final float[] SHRINK = {0.65f, 0.85f, 0.97f, 1f, 1f, 0.96f, 0.85f, 0.67f, 0.39f, 0f};

    private AegisWeaknessParticle(class_638 world, double x, double y, double z,
            double height, double speed, class_4002 sprites) {
        super(world, x, y, z);
        method_18140(sprites);
        field_3847 = 9;
        // Height is clamped to 0.9..1.3, so the base size is 0.09..0.13. A height of 2 gives 0.13.
        field_17867 = 0.1f * Math.clamp((float) height, 0.9f, 1.3f);
        field_3852 = 0d;
        field_3869 = speed;
        field_3850 = 0d;
        field_28786 = 1f;
        // A separate clamp of 1..3 applies here. A height of 2 gives -0.125.
        field_3844 = -0.0625f * Math.clamp((float) height, 1f, 3f);
        field_3862 = false;
    }

    public static int frame(float age) {
        // 24 frames per 20 ticks. Age 5 gives frame 6, and age 8 gives 9.6, which truncates to 9
        // and is clamped to 8.
        return Math.clamp((int) (age * 24f / 20f), 0, 8);
    }

    @Override
    protected float method_18133() {
        // Takes one ninth of the sprite's width per frame. U moves along the strip while V stays
        // whole.
        return field_17886.method_4594() + (field_17886.method_4577() - field_17886.method_4594()) * frame(field_3866) / 9f;
    }

    @Override
    protected float method_18134() {
        return method_18133() + (field_17886.method_4577() - field_17886.method_4594()) / 9f;
    }

    @Override
    public float method_18132(float tickDelta) {
        // Clamping progress to 0..9 and capping index at 8 keeps index+1 inside the ten-entry
        // table.
        float progress = Math.clamp(field_3866 + tickDelta, 0f, 9f);
        int index = Math.min(8, (int) progress);
        // Linear blend between neighbouring entries. At age 7.5 it is 0.67 + (0.39 - 0.67) * 0.5 =
        // 0.53 of field_17867.
        return field_17867 * (SHRINK[index] + (SHRINK[index + 1] - SHRINK[index]) * (progress - index));
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                double vx, double vy, double vz) {
            return ParticleVisibility.allow(world, x, y, z)
                    ? new AegisWeaknessParticle(world, x, y, z, vx, vy, sprites) : null;
        }
    }
}
