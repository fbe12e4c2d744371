/*
 * Queues fire-blast impacts received as payloads and turns them into particle bursts on the client
 * tick, and draws the fireball and a short muzzle flash. receive() stores valid impacts in a
 * bounded queue, and tick() drains it into particles. Both first call syncWorld, so a change of
 * client world empties the queue and the cannon muzzle state before anything else runs. ball() and
 * flash() are separate draw helpers that read no queued state.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.network.FireBlastImpactPayload;
import com.valteno.registry.ModParticles;

import java.util.ArrayDeque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class FireBlastVisuals {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_cinderace.png");
    private static final class_2960 EMISSIVE = ValteNo.id("textures/model/cobblemon_cinderace_emissive.png");
    private static final class_2960 FLASH = ValteNo.id("textures/particle/fireblast_sheet.png");
    /**
     * Pending impacts in arrival order, capped at 8 by receive() and drained at most 4 per tick.
     */
    private static final ArrayDeque<FireBlastImpactPayload> IMPACTS = new ArrayDeque<>();
    /**
     * The world the queue belongs to, compared by reference with the client's current world.
     */
    private static class_638 world;

    private FireBlastVisuals() {}

    public static void receive(FireBlastImpactPayload payload) {
        syncWorld(class_310.method_1551());
        // Payloads are dropped when no world is loaded, when power is NaN or infinite, or when the
        // squared length of the position is not finite, which catches a NaN or infinite
        // coordinate.
        if (world == null || !Float.isFinite(payload.power()) || !Double.isFinite(payload.position().method_1027())) return;
        // A ninth pending impact pushes out the oldest, so a burst of arrivals keeps only the
        // newest eight.
        if (IMPACTS.size() >= 8) IMPACTS.removeFirst();
        IMPACTS.add(payload);
    }

    private static void syncWorld(class_310 client) {
        if (world == client.field_1687) return;
        // Any change, including to or from no world, discards queued impacts so they never play in
        // a different world.
        IMPACTS.clear(); world = client.field_1687;
        MagmortarCannonRenderer.clearMuzzles();
    }

    /**
     * Power is clamped first: power 0 gives 20 flames, 0.5 gives 30 and 1 or more gives 40.
     */
    public static int flameCount(float power) { return 20 + Math.round(20F * Math.clamp(power, 0F, 1F)); }

    public static void tick(class_310 client) {
        syncWorld(client); if (world == null) return;
        MagmortarCannonRenderer.tickMuzzles(world.method_8510());
        // Bounded to four impacts per tick, so a full queue of eight takes two ticks to empty.
        for (int n = 0; n < 4 && !IMPACTS.isEmpty(); n++) {
            FireBlastImpactPayload impact = IMPACTS.removeFirst(); class_5819 random = world.field_9229; float power = Math.clamp(impact.power(), 0F, 1F);
            // Backed off slightly from the impact point along the incoming direction.
            class_243 pos = impact.position().method_1020(impact.direction().method_1029().method_1021(0.08D));
            for (int i = 0; i < flameCount(power); i++) {
                // Horizontal parts span ±1.55 and the vertical part spans -0.25 to 1.85 before
                // normalizing, so most flames spray upward and outward.
                class_243 dir = new class_243((random.method_43058() * 2D - 1D) * 1.55D, random.method_43058() * 2.1D - 0.25D, (random.method_43058() * 2D - 1D) * 1.55D).method_1029();
                // For example, a random roll of 0 at power 0 gives 2.5/20*0.7 = 0.0875, and a roll
                // near 1 at power 1 gives about 10.5/20 = 0.525.
                double speed = (2.5D + random.method_43058() * 8D) / 20D * (0.7D + 0.3D * power);
                world.method_8466(ModParticles.FIRE_BLAST, true, pos.field_1352, pos.field_1351, pos.field_1350, dir.field_1352 * speed, dir.field_1351 * speed, dir.field_1350 * speed);
            }
            // A smaller burst of cinders rising from the point of contact.
            for (int i = 0; i < 8 + Math.round(12F * power); i++) {
                // The vertical part is at least 0.135 before normalizing, so every cinder starts
                // moving upward.
                class_243 ember = new class_243((random.method_43058() - .5D) * .85D, (random.method_43058() + .15D) * .9D, (random.method_43058() - .5D) * .85D).method_1029();
                double emberSpeed = (2.0D + random.method_43058() * 6D) * 1.6D / 20D;
                world.method_8466(ModParticles.FLAMEBURST_CINDER, true, pos.field_1352, pos.field_1351 + .05D, pos.field_1350,
                    ember.field_1352 * emberSpeed, ember.field_1351 * emberSpeed, ember.field_1350 * emberSpeed);
            }
        }
    }

    /**
     * Draws the same pyroball geometry twice, once with the base texture and once with the
     * emissive texture.
     */
    public static void ball(class_4587 matrices, class_4597 buffers, float radius, float age) {
        RelicRenderCache.pyroball().render(matrices, buffers.getBuffer(class_1921.method_23689(TEXTURE)), radius, age);
        RelicRenderCache.pyroball().render(matrices, buffers.getBuffer(class_1921.method_23689(EMISSIVE)), radius, age);
    }

    public static void flash(class_4587 matrices, class_4597 buffers, float power, float age) {
        // The flash lasts only ages 0 up to but not including 5.
        if (age < 0F || age >= 5F) return;
        // Radius grows with power and shrinks with age. For example, power 1 gives 0.8 at age 0
        // and 0.8*(1-0.44) = 0.448 at age 4.
        float radius = (.48F + .32F * power) * (1F - .55F * age / 5F);
        float u = frame(age);
        class_4588 consumer = buffers.getBuffer(class_1921.method_42600(FLASH));
        // Three quads turned 90, 150 and 210 degrees about the vertical axis cross each other, so
        // the flash reads from any side.
        for (int i = 0; i < 3; i++) {
            matrices.method_22903(); matrices.method_22907(class_7833.field_40716.rotationDegrees(90 + i * 60));
            vertex(matrices, consumer, -radius, -radius, u, 1F); vertex(matrices, consumer, radius, -radius, u + .1F, 1F);
            vertex(matrices, consumer, radius, radius, u + .1F, 0F); vertex(matrices, consumer, -radius, radius, u, 0F);
            matrices.method_22909();
        }
    }

    /**
     * Picks a 0.1-wide column of the sheet: u is 0.3 for ages below about 1.67, 0.4 up to about
     * 3.33, and 0.5 after.
     */
    private static float frame(float age) { return (3 + Math.min(2, (int) (age * .6F))) / 10F; }
    private static void vertex(class_4587 matrices, class_4588 consumer, float x, float y, float u, float v) {
        consumer.method_56824(matrices.method_23760(), x, y, 0F).method_39415(-3651).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(15728880).method_60831(matrices.method_23760(), 0F, 0F, 1F);
    }
}
