/*
 * Water-jet droplets. Each tick adds a small fixed horizontal drift to the velocity, then runs the
 * super tick. After that it picks the sprite for the current age, updates the color, and turns a
 * landing into an upward bounce at 30% of the earlier falling speed. Render size stays at
 * field_17867. The Factory creates every requested particle, with no visibility check or cap.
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

/** Falling water droplets that fade from blue to white and bounce when they land. */
@Environment(EnvType.CLIENT)
public final class BlastoiseJetParticle extends class_4003 {
    private final class_4002 sprites;
    private final double accelerationX;
    private final double accelerationZ;

    private BlastoiseJetParticle(class_638 world, double x, double y, double z,
            double vx, double vy, double vz, class_4002 sprites) {
        super(world, x, y, z);
        this.sprites = sprites;
        // A constant drift per particle for each axis, between -0.00125 and just under 0.00125 per
        // tick, added to the velocity every tick.
        accelerationX = (field_3840.method_43058() - 0.5d) / 400d;
        accelerationZ = (field_3840.method_43058() - 0.5d) / 400d;
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;
        // Lifetime of 5 to 10 ticks.
        field_3847 = 5 + field_3840.method_43048(6);
        field_17867 = 0.2f;
        field_3844 = 0.6125f;
        field_28786 = 1f;
        field_3862 = true;
        method_3080(0.1f, 0.1f);
        // Random whole number of quarter turns, from 0 to 10.
        field_3839 = field_3857 = field_3840.method_43048(11) * (float) Math.PI / 2f;
        updateColor();
        method_18142(sprites);
    }

    @Override
    public void method_3070() {
        // Read before super.method_3070, so the bounce uses the vertical speed from before the
        // landing.
        double previousY = field_3869;
        field_3852 += accelerationX;
        field_3850 += accelerationZ;

        super.method_3070();

        // Sprite, color and bounce are skipped once field_3843 is set by the super tick.
        if (!field_3843) {
            method_18142(sprites);
            updateColor();
            if (field_3845 && previousY < 0d) {
                // Only a downward speed bounces. A previousY of -0.5 becomes 0.15 upward.
                field_3869 = -previousY * 0.3d;
            }
        }
    }

    private void updateColor() {
        // The ratio is not clamped. Progress 0 gives about (0.247, 0.659, 1), and progress 1 gives
        // white.
        float progress = (float) field_3866 / field_3847;
        method_3084(class_3532.method_16439(progress, 0.24705882352941178f, 1f),
                class_3532.method_16439(progress, 0.6588235294117647f, 1f),
                1f);
        // Alpha is reset to full on every update, so the color never fades out.
        this.field_3841 = 1f;
    }

    @Override
    public float method_18132(float tickDelta) {
        return field_17867;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public static final class Factory implements class_707<class_2400> {
        private final class_4002 sprites;

        public Factory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 parameters, class_638 world,
                double x, double y, double z, double vx, double vy, double vz) {
            return new BlastoiseJetParticle(world, x, y, z, vx, vy, vz, sprites);
        }
    }
}
