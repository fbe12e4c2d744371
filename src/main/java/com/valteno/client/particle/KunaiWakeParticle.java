/*
 * Wake puff whose alpha, size and displayed frame all come from KunaiWaterEffects. The frame is
 * looked up from the current age and a random row fixed per puff. tint runs in the constructor and
 * after every base tick, so colour and alpha always match the current age. Over its eight-tick
 * life the puff brightens from a blue tint toward white.
 */
package com.valteno.client.particle;

import com.valteno.client.KunaiWaterEffects;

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
 * Wake puff drawn from a randomly chosen atlas row so neighbouring puffs don't
 * match; size, alpha and frame timing come from KunaiWaterEffects.
 */
@Environment(EnvType.CLIENT)
public final class KunaiWakeParticle extends class_4003 {

    /**
     * Random 0, 1 or 2, fixed at birth and passed to wakeFrame on every lookup.
     */
    private final int row;

    private KunaiWakeParticle(class_638 world, double x, double y, double z,
                              double velocityX, double velocityY, double velocityZ,
                              class_4002 sprites) {
        super(world, x, y, z);
        this.method_18140(sprites);
        this.row = this.field_3840.method_43048(3);
        this.field_3847 = 8;
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
        this.field_28786 = 0.85f;
        // Puffs do not collide with blocks.
        this.field_3862 = false;
        this.field_3839 = this.field_3857 = this.field_3840.method_43048(4) * (float) (Math.PI / 2);
        tint();
    }

    private void tint() {
        float progress = (float) this.field_3866 / this.field_3847;
        // Red and green rise linearly with progress. At age 4 of 8, red is 0.373 + 0.627 × 0.5 ≈
        // 0.69, and all three channels reach 1 at progress 1.
        this.field_3861 = 0.373f + 0.627f * progress;
        this.field_3842 = 0.714f + 0.286f * progress;
        this.field_3859 = 1f;
        this.field_3841 = KunaiWaterEffects.wakeAlpha(this.field_3866);
    }

    @Override
    protected float method_18135() {
        int frame = KunaiWaterEffects.wakeFrame(this.field_3866, this.row);
        // The returned frame indexes one of eight equal slices of the V range.
        return this.field_17886.method_4593() + (this.field_17886.method_4575() - this.field_17886.method_4593()) * frame / 8f;
    }

    @Override
    protected float method_18136() {
        return this.method_18135() + (this.field_17886.method_4575() - this.field_17886.method_4593()) / 8f;
    }

    @Override
    public float method_18132(float tickProgress) {
        // Age plus partial tick, so the size changes smoothly between ticks.
        return KunaiWaterEffects.wakeSize(this.field_3866 + tickProgress);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        tint();
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            // Returning null means no puff is created for this request.
            if (!ParticleVisibility.allow(world, x, y, z)) {
                return null;
            }
            return new KunaiWakeParticle(world, x, y, z, velocityX, velocityY, velocityZ, sprites);
        }
    }
}
