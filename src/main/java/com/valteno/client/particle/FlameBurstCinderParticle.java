/*
 * Falling cinder that shrinks with age, flickers in size every third tick and gives off two cloud
 * wisps at fixed ages. The factory and each wisp spawn go through ParticleVisibility.allow
 * separately. A refused spawn point means no cinder at all, while a refused wisp only skips that
 * wisp and the cinder keeps burning.
 */
package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * Small falling cinder that shrinks away and sheds a couple of cloud wisps as
 * it burns out.
 */
@Environment(EnvType.CLIENT)
public final class FlameBurstCinderParticle extends class_4003 {

    /**
     * Size rolled at birth. Tick scales this value rather than the current size, so the shrink
     * never compounds.
     */
    private final float initialSize;

    FlameBurstCinderParticle(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 sprites) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
        // nextInt(13) gives a lifetime of 24 to 36 ticks.
        this.field_3847 = 24 + this.field_3840.method_43048(13);
        this.initialSize = this.field_17867 = 0.125f + this.field_3840.method_43057() * 0.125f;
        this.field_3844 = 0.75f;
        this.field_28786 = 0.95f;
        this.field_3862 = true;
        this.field_3839 = this.field_3857 = this.field_3840.method_43048(4) * (float) (Math.PI / 2);
        this.method_18140(sprites);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        float progress = (float) this.field_3866 / this.field_3847;
        // Size follows 1 - progress², and the max(0, …) keeps it from going negative. Ages
        // divisible by 3 take a further 0.9 factor. Example: age 12 of 24 gives progress 0.5,
        // factor 0.75, then × 0.9 = 0.675 of the initial size.
        this.field_17867 = this.initialSize * Math.max(0f, 1f - progress * progress) * (this.field_3866 % 3 == 0 ? 0.9f : 1f);

        // Two sparse, slow cloud wisps at fixed ages.
        if ((this.field_3866 == 6 || this.field_3866 == 13)
                && ParticleVisibility.allow(this.field_3851, this.field_3874, this.field_3854, this.field_3871)) {
            // The wisp starts at the cinder's current position with only a slow upward velocity of
            // 0.015.
            this.field_3851.method_8466(class_2398.field_11251, true, this.field_3874, this.field_3854, this.field_3871, 0, 0.015, 0);
        }
    }

    @Override
    public int method_3068(float tickProgress) {
        // Full-bright light, so the cinder glows regardless of surroundings.
        return 0xf000f0;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            if (!ParticleVisibility.allow(world, x, y, z)) {
                return null;
            }
            return new FlameBurstCinderParticle(world, x, y, z, velocityX, velocityY, velocityZ, sprites);
        }
    }
}
