/*
 * Water splash played as an eight-row flipbook, advancing one row per tick. Each tick runs the
 * base physics, then takes alpha from KunaiWaterEffects.burstAlpha for the new age. The render
 * size comes from KunaiWaterEffects.burstSize at the partial-tick age. This factory creates a
 * splash without consulting ParticleVisibility.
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
 * Impact splash whose size and fade timing come from {@link KunaiWaterEffects}.
 */
@Environment(EnvType.CLIENT)
public final class KunaiSplashParticle extends class_4003 {

    private KunaiSplashParticle(class_638 world, double x, double y, double z,
                                double velocityX, double velocityY, double velocityZ,
                                class_4002 sprites) {
        // The position-only constructor is used, and velocity is then taken straight from the
        // arguments.
        super(world, x, y, z);
        this.method_18140(sprites);
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
        this.field_3847 = 10;
        this.field_17867 = 0.55f;
        this.field_28786 = 0.8f;
        this.field_3862 = true;
        this.field_3839 = this.field_3857 = this.field_3840.method_43048(4) * (float) (Math.PI / 2);
        // Light blue tint that stays fixed for the whole ten-tick life.
        this.field_3861 = 0.7f;
        this.field_3842 = 0.88f;
        this.field_3859 = 1f;
    }

    @Override
    protected float method_18135() {
        // Age picks the row, one per tick, and holds at 7, the last of eight. Age 3 starts at 3/8
        // of the sprite's V range.
        int frame = Math.min(this.field_3866, 7);
        return this.field_17886.method_4593() + (this.field_17886.method_4575() - this.field_17886.method_4593()) * frame / 8f;
    }

    @Override
    protected float method_18136() {
        // Each row is one eighth of the V range tall.
        return this.method_18135() + (this.field_17886.method_4575() - this.field_17886.method_4593()) / 8f;
    }

    @Override
    public float method_18132(float tickProgress) {
        // Age plus partial tick, so the size changes smoothly between ticks.
        return KunaiWaterEffects.burstSize(this.field_3866 + tickProgress);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // Set after the base tick so the just-advanced age is used.
        this.field_3841 = KunaiWaterEffects.burstAlpha(this.field_3866);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {

        @Override
        public class_703 method_3090(class_2400 type, class_638 world,
                                     double x, double y, double z,
                                     double velocityX, double velocityY, double velocityZ) {
            return new KunaiSplashParticle(world, x, y, z, velocityX, velocityY, velocityZ, sprites);
        }
    }
}
