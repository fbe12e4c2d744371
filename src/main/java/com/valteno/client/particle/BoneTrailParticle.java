/*
 * Trail particles drawn as ribbons stretched along the direction they were spawned in. The
 * constructor stores the normalized spawn velocity as the flight direction and lets the particle
 * drift slowly backwards. method_3074 builds the quad itself each frame: it finds the position
 * relative to the camera, gets the long axis from visibleAxis, crosses it with the view ray for
 * the width, chooses one of six frames, fades alpha and writes four vertices at full light. The
 * Factory allows at most 24 per world tick through shared static counters.
 */
package com.valteno.client.particle;

import java.lang.ref.WeakReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class BoneTrailParticle extends class_4003 {
    private final class_243 direction;

    private BoneTrailParticle(class_638 world, double x, double y, double z,
            double vx, double vy, double vz, class_4002 sprites) {
        super(world, x, y, z);
        method_18140(sprites);
        // If the spawn velocity is near zero, this direction has almost no length, and visibleAxis
        // then falls back to the camera-right axis.
        direction = new class_243(vx, vy, vz).method_1029();
        // The particle drifts opposite to the spawn velocity at 2.5% of its speed. A vx of 2 gives
        // -0.05.
        field_3852 = -vx * 0.025d;
        field_3869 = -vy * 0.025d;
        field_3850 = -vz * 0.025d;
        field_3847 = 7;
        field_3862 = false;
        field_28786 = 0.96f;
        method_3080(1.2f, 1.2f);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Override
    public void method_3074(class_4588 consumer, class_4184 camera, float tickDelta) {
        // tickDelta is included so the fade and the frame change smoothly between ticks.
        float progress = Math.clamp((field_3866 + tickDelta) / field_3847, 0f, 1f);
        class_243 position = new class_243(
                class_3532.method_16436(tickDelta, field_3858, field_3874),
                class_3532.method_16436(tickDelta, field_3838, field_3854),
                class_3532.method_16436(tickDelta, field_3856, field_3871))
                .method_1020(camera.method_19326());
        // Guards the normalization when the particle sits at the camera position, using +Z as the
        // view ray.
        class_243 view = position.method_1027() > 1.0E-5 ? position.method_1029() : new class_243(0d, 0d, 1d);
        // Camera-right is the +X unit vector rotated by the camera's orientation quaternion.
        Vector3f cameraRight = new Vector3f(1f, 0f, 0f).rotate(camera.method_23767());
        class_243 axis = visibleAxis(direction, view, new class_243(cameraRight.x, cameraRight.y, cameraRight.z));
        // across is perpendicular to both the long axis and the view ray, so the ribbon faces the
        // camera. The quad is 0.84 wide and 1.4 long.
        class_243 across = axis.method_1036(view).method_1029().method_1021(0.42d);
        class_243 along = axis.method_1021(0.7d);
        // Six frames stacked vertically. Each frame takes one sixth of the sprite's V range.
        float minV = field_17886.method_4593()
                + (field_17886.method_4575() - field_17886.method_4593()) * frame(field_3866 + tickDelta) / 6f;
        float maxV = minV + (field_17886.method_4575() - field_17886.method_4593()) / 6f;
        // Alpha stays at 0.95 until the last third of the life, then drops to zero. At progress
        // 0.8: 0.95 * 0.6 = 0.57.
        float alpha = 0.95f * Math.min(1f, (1f - progress) * 3f);
        // Blue is always 1, set in point.
        float red = 0.85f, green = 1f;
        // Full brightness, so the trail is not darkened by world light.
        int light = 15728880;
        // Corners go around the quad in order. The back end (-along) gets the sprite's minimum U
        // and the front end (+along) gets the maximum U.
        point(consumer, position.method_1020(along).method_1020(across), field_17886.method_4594(), maxV, red, green, alpha, light);
        point(consumer, position.method_1020(along).method_1019(across), field_17886.method_4594(), minV, red, green, alpha, light);
        point(consumer, position.method_1019(along).method_1019(across), field_17886.method_4577(), minV, red, green, alpha, light);
        point(consumer, position.method_1019(along).method_1020(across), field_17886.method_4577(), maxV, red, green, alpha, light);
    }

    public static int frame(float ticks) {
        // 0.9 frames per tick. 3.5 ticks gives frame 3, and the clamp at 5 is reached from about
        // 5.6 ticks.
        return Math.clamp((int) (ticks * 0.9f), 0, 5);
    }

    /**
     * Chooses the ribbon's long side: the flight direction projected onto the
     * view plane. When the bone points along the camera ray that projection
     * degenerates, so the camera-right axis is used instead.
     */
    public static class_243 visibleAxis(class_243 flight, class_243 view, class_243 cameraRight) {
        // Removes the view-ray component: flight - view * (flight · view). A flight pointing
        // straight along the view leaves a zero vector.
        class_243 projected = flight.method_1020(view.method_1021(flight.method_1026(view)));
        // 0.04 is a squared length, so any projection shorter than 0.2 switches to camera-right.
        return projected.method_1027() < 0.04d ? cameraRight.method_1029() : projected.method_1029();
    }

    private static void point(class_4588 consumer, class_243 position, float u, float v,
            float red, float green, float alpha, int light) {
        consumer.method_22912((float) position.field_1352, (float) position.field_1351, (float) position.field_1350)
                .method_22913(u, v)
                .method_22915(red, green, 1f, alpha)
                .method_60803(light);
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {
        private static WeakReference<class_638> lastWorld = new WeakReference<>(null);
        private static long tick;
        private static int count;

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                double vx, double vy, double vz) {
            if (!ParticleVisibility.allow(world, x, y, z)) return null;
            if (world != lastWorld.get() || tick != world.method_8510()) {
                lastWorld = new WeakReference<>(world);
                tick = world.method_8510();
                count = 0;
            }
            // Post-increment lets counts 0 to 23 through, so exactly 24 particles per tick.
            if (count++ >= 24) return null;
            return new BoneTrailParticle(world, x, y, z, vx, vy, vz, sprites);
        }
    }
}
