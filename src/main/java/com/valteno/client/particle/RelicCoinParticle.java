/*
 * Coin particle that falls under light gravity, spins at a fixed rate and fades at the end of its
 * life. Its factory throttles creation with static state shared by every factory instance. That
 * state holds a weak reference to the last world seen, that world's time, and how many coins were
 * made at that time.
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

/**
 * Spinning coin that falls and fades out over its last seven ticks.
 */
@Environment(EnvType.CLIENT)
public final class RelicCoinParticle extends class_4003 {

    /**
     * Plus or minus 0.16 radians per tick, with the sign picked at random.
     */
    private final float spin;

    private RelicCoinParticle(class_638 world, double x, double y, double z,
                              double velocityX, double velocityY, double velocityZ,
                              class_4002 sprites) {
        super(world, x, y, z);
        this.method_18140(sprites);
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
        this.field_28786 = 0.96f;
        this.field_3844 = 0.12f;
        // nextInt(7) gives a lifetime of 18 to 24 ticks.
        this.field_3847 = 18 + this.field_3840.method_43048(7);
        this.field_17867 = 0.12f + this.field_3840.method_43057() * 0.045f;
        this.field_3839 = this.field_3857 = this.field_3840.method_43057() * (float) (Math.PI * 2);
        this.spin = (this.field_3840.method_43056() ? 1 : -1) * (0.16f);
        this.field_3862 = false;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // The previous angle is copied before advancing, so the spin interpolates smoothly between
        // frames.
        this.field_3857 = this.field_3839;
        this.field_3839 += this.spin;
        // Alpha stays 1 until seven ticks remain, then falls linearly. With lifetime 20, age 17
        // leaves 3 ticks, so alpha is 3/7 ≈ 0.43.
        this.field_3841 = Math.min(1f, (this.field_3847 - this.field_3866) / 7f);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {
        // At most 12 coins are created per world tick.
        private static WeakReference<class_638> budgetWorld = new WeakReference<>(null);
        /**
         * budgetTick and emitted describe the world held by budgetWorld. Because the reference is
         * weak, a cleared reference compares unequal to any world and resets the count.
         */
        private static long budgetTick;
        private static int emitted;

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            if (!ParticleVisibility.allow(world, x, y, z)) {
                return null;
            }
            // The count restarts for a different world or a new world time. Within the same time,
            // the thirteenth and later requests get null.
            if (budgetWorld.get() != world) {
                budgetWorld = new WeakReference<>(world);
                budgetTick = world.method_8510();
                emitted = 0;
            } else if (budgetTick != world.method_8510()) {
                budgetTick = world.method_8510();
                emitted = 0;
            }
            if (emitted >= 12) {
                return null;
            }
            emitted++;
            return new RelicCoinParticle(world, x, y, z, velocityX, velocityY, velocityZ, sprites);
        }
    }
}
