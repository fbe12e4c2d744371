/*
 * Poison particles for a hit. The constructor rolls its own velocity, mostly upward with some
 * horizontal spread. Over 14 ticks the sprite steps through a ten-column strip, and the color
 * follows DaggerVenomPixels.tint of the age fraction. tint runs in the constructor and after every
 * super tick.
 */
package com.valteno.client.particle;

import com.valteno.client.render.DaggerVenomPixels;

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
public final class DaggerPoisonHitParticle extends class_4003 {
    private DaggerPoisonHitParticle(class_638 world, double x, double y, double z, class_4002 sprites) {
        super(world, x, y, z);
        method_18140(sprites);
        field_3847 = 14;
        // Base size from 0.125 up to just under 0.225.
        field_17867 = 0.125f + field_3840.method_43057() * 0.1f;
        // Speed from 1.55/20 to just under 3.75/20, about 0.078 to 0.19.
        float speed = (1.55f + field_3840.method_43057() * 2.2f) / 20f;
        // The horizontal factor (r*3 - 1.5) * 0.4 spans -0.6..0.6 of the speed, while vertical
        // gets 1..2 times the speed, so the burst leans upward.
        field_3852 = (field_3840.method_43057() * 3f - 1.5) * 0.4d * speed;
        field_3869 = (1f + field_3840.method_43057()) * speed;
        field_3850 = (field_3840.method_43057() * 3f - 1.5) * 0.4d * speed;
        field_28786 = 0.86f;
        field_3844 = 0.0078f;
        field_3862 = false;
        tint();
    }

    public static int frame(float age) {
        // Ten frames across 14 ticks. Age 7 gives frame 5, and the clamp keeps the index at 9 or
        // below.
        return Math.clamp((int) (age * 10f / 14f), 0, 9);
    }
    /**
     * One tenth of the sprite's width per frame, offset by the current frame.
     */
    @Override protected float method_18133() { return field_17886.method_4594() + (field_17886.method_4577() - field_17886.method_4594()) * frame(field_3866) / 10f; }
    @Override protected float method_18134() { return method_18133() + (field_17886.method_4577() - field_17886.method_4594()) / 10f; }

    private void tint() {
        int rgb = DaggerVenomPixels.tint((float) field_3866 / field_3847);
        // Unpacks 0xRRGGBB into the three channels. Alpha is not touched.
        field_3861 = ((rgb >> 16) & 0xff) / 255f; field_3842 = ((rgb >> 8) & 0xff) / 255f; field_3859 = (rgb & 0xff) / 255f;
    }
    @Override public void method_3070() { super.method_3070(); tint(); }
    @Override public class_3999 method_18122() { return class_3999.field_17829; }
    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites) implements class_707<class_2400> {
        @Override public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double vx, double vy, double vz) {
            // This factory does not consult ParticleVisibility, and it ignores the velocity
            // arguments because the constructor rolls its own.
            return new DaggerPoisonHitParticle(world, x, y, z, sprites);
        }
    }
}
