/*
 * Client-side fire bolt particle. The factory creates one only when ParticleVisibility.allow
 * accepts the spawn point. The constructor rolls a random lifetime, size and right-angle rotation.
 * Each tick then picks the sprite for the current age, recolours the bolt along a seven-stop
 * colour ramp and lowers its alpha. Colour depends only on age divided by lifetime, so the
 * constructor's tint(0) and every per-tick tint read the same STOPS and COLORS tables.
 */
package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * White-hot bolt that cools through a white-yellow-orange-red colour ramp and
 * partly fades as it ages.
 */
@Environment(EnvType.CLIENT)
public final class FireBlastParticle extends class_4003 {

    private final class_4002 sprites;

    /**
     * STOPS and COLORS are parallel arrays of equal length. STOPS must rise from 0 to 1, and
     * COLORS[i] is the RGB colour at progress STOPS[i]. The repeated 0xff4700 at 0.75 and 0.9
     * holds one colour flat across that span.
     */
    private static final float[] STOPS = {0f, 0.2f, 0.4f, 0.55f, 0.75f, 0.9f, 1f};
    private static final int[] COLORS = {
            0xffffff, 0xffe872, 0xffcc00, 0xff9400, 0xff4700, 0xff4700, 0x531c0e
    };

    public FireBlastParticle(class_638 world, double x, double y, double z,
                             double velocityX, double velocityY, double velocityZ,
                             class_4002 sprites) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
        this.sprites = sprites;

        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
        // nextInt(6) yields 0 to 5, so the lifetime is 12 to 17 ticks.
        this.field_3847 = 12 + this.field_3840.method_43048(6);
        this.field_17867 = 0.2f + this.field_3840.method_43057() * 0.06f;
        this.field_3844 = 0f;
        this.field_28786 = 0.9f;
        this.field_3862 = true;
        // Current and previous angle get the same value, so the first rendered frame does not
        // interpolate a turn.
        this.field_3839 = this.field_3857 = this.field_3840.method_43048(4) * (float) (Math.PI / 2);

        method_18142(sprites);
        tint(0f);
    }

    private void tint(float progress) {
        int stop = 0;
        // Finds the segment that holds progress. The STOPS.length - 2 bound keeps stop + 1 in
        // range, so progress past 1 stays in the last segment and the clamp holds its end colour.
        // Example: progress 0.5 passes 0.2 and 0.4 but not 0.55, so stop is 2 and blend is (0.5 -
        // 0.4) / 0.15 ≈ 0.67, between 0xffcc00 and 0xff9400.
        while (stop < STOPS.length - 2 && progress > STOPS[stop + 1]) {
            stop++;
        }
        float blend = class_3532.method_15363((progress - STOPS[stop]) / (STOPS[stop + 1] - STOPS[stop]), 0f, 1f);
        int from = COLORS[stop];
        int to = COLORS[stop + 1];
        // Each channel is unpacked by shift and mask, interpolated as a 0 to 255 integer, then
        // divided into the 0 to 1 range the colour fields use.
        this.field_3861 = class_3532.method_48781(blend, from >> 16 & 0xff, to >> 16 & 0xff) / 255f;
        this.field_3842 = class_3532.method_48781(blend, from >> 8 & 0xff, to >> 8 & 0xff) / 255f;
        this.field_3859 = class_3532.method_48781(blend, from & 0xff, to & 0xff) / 255f;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // The sprite is chosen again every tick so the flipbook follows age.
        this.method_18142(this.sprites);
        tint((float) this.field_3866 / this.field_3847);
        // Fades linearly down to 60% opacity over its life.
        this.field_3841 = 1f - (float) this.field_3866 / this.field_3847 * 0.4f;
    }

    @Override
    public class_3999 method_18122() {
        // Translucent sheet, so the alpha fade set in tick is blended.
        return class_3999.field_17829;
    }

    @Override
    public int method_3068(float tickProgress) {
        // Packed light at maximum block and sky light, so the bolt renders full-bright whatever
        // the surroundings.
        return 0xf000f0;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type, class_638 world,
                                     double x, double y, double z,
                                     double velocityX, double velocityY, double velocityZ) {
            // Returning null means no particle is created for this request.
            if (!ParticleVisibility.allow(world, x, y, z)) {
                return null;
            }
            return new FireBlastParticle(world, x, y, z, velocityX, velocityY, velocityZ, sprites);
        }
    }
}
