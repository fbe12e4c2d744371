/*
 * Spawns short ghost-like sprite particles that step through seven frames stacked vertically in
 * one sprite. Over their life they fade in and out, brighten and then darken, and shrink at the
 * end. tint runs once in the constructor and again after every super tick, so the color follows
 * the age. The Factory first asks ParticleVisibility, then allows at most 24 particles per world
 * tick, using static counters shared by every Factory instance.
 */
package com.valteno.client.particle;

import java.lang.ref.WeakReference;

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
public final class AegisGhostParticle extends class_4003 {
    private AegisGhostParticle(class_638 world, double x, double y, double z,
            double vx, double vy, double vz, class_4002 sprites) {
        super(world, x, y, z);
        method_18140(sprites);
        field_3847 = 14;
        // The base size varies per particle, from 0.12 up to just under 0.155.
        field_17867 = 0.12f + field_3840.method_43057() * 0.035f;
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;
        field_28786 = 0.95f;
        field_3844 = -0.018f;
        field_3862 = false;
        // Random rotation of 0 to 3 quarter turns, so neighbouring ghosts don't show identical
        // sprites.
        field_3839 = field_3857 = field_3840.method_43048(4) * (float) Math.PI / 2f;
        tint();
    }

    private int frame() {
        // Integer frame index age*7/field_3847. With field_3847 of 14 and age 5, 35/14 gives 2.
        // The cap of 6 covers age 14, where the formula would give 7.
        return Math.min(6, field_3866 * 7 / field_3847);
    }

    @Override
    protected float method_18135() {
        // Limits V to one seventh of the sprite's height, offset by the current frame.
        // method_18136 adds one seventh to get the bottom edge.
        return field_17886.method_4593() + (field_17886.method_4575() - field_17886.method_4593()) * frame() / 7f;
    }

    @Override
    protected float method_18136() {
        return method_18135() + (field_17886.method_4575() - field_17886.method_4593()) / 7f;
    }

    private void tint() {
        float progress = Math.clamp((float) field_3866 / field_3847, 0f, 1f);
        // blend rises from 0 to 1 over the first third of the life, then falls back to 0 at the
        // end. At progress 0.5 it is 1 - 0.17/0.67, about 0.75.
        float blend = progress < 0.33f ? progress / 0.33f : 1f - (progress - 0.33f) / 0.67f;
        // Each channel moves from a dark base toward a bright peak by blend. For red at blend
        // 0.75: (61 + 120.75)/255 is about 0.71.
        field_3861 = (61f + 161f * blend) / 255f;
        field_3842 = (22f + 183f * blend) / 255f;
        field_3859 = (98f + 157f * blend) / 255f;
        // Alpha rises over the first 20% of the life and falls over the last 28%. At progress 0.5
        // both factors are capped at 1.
        field_3841 = Math.min(1f, progress / 0.2f) * Math.min(1f, (1f - progress) / 0.28f);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        tint();
    }

    @Override
    public float method_18132(float tickDelta) {
        float progress = Math.clamp((field_3866 + tickDelta) / field_3847, 0f, 1f);
        // Full size until 60% of the life, then shrinks linearly to zero. At progress 0.8 the size
        // is half.
        return field_17867 * (progress < 0.6f ? 1f : 1f - (progress - 0.6f) / 0.4f);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {
        /**
         * Static, so the cap is shared by all Factory instances. The weak reference only remembers
         * which world was last seen, without holding it in memory.
         */
        private static WeakReference<class_638> lastWorld = new WeakReference<>(null);
        private static long tick;
        private static int count;

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                double vx, double vy, double vz) {
            if (!ParticleVisibility.allow(world, x, y, z)) return null;
            // The counter restarts when the world or its tick value from method_8510 changes, so
            // the limit of 24 applies per tick of each world.
            if (lastWorld.get() != world || tick != world.method_8510()) {
                lastWorld = new WeakReference<>(world);
                tick = world.method_8510();
                count = 0;
            }
            // Once 24 particles exist for this tick, further requests get null and no particle.
            if (count >= 24) return null;
            count++;
            return new AegisGhostParticle(world, x, y, z, vx, vy, vz, sprites);
        }
    }
}
