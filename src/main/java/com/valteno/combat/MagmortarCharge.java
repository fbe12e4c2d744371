package com.valteno.combat;

import net.minecraft.class_243;

/**
 * Charge math for the Magmortar weapon.
 */
public final class MagmortarCharge {
    public static final int MIN_TICKS = 5;
    public static final int MAX_TICKS = 40;
    public static final int COOLDOWN = 16;

    /**
     * Aim ray reach for the targeted launch.
     */
    public static final double AIM_DISTANCE = 40.0D;

    private MagmortarCharge() {
    }

    public static float power(float ticks) {
        // A non-finite tick count yields 0; otherwise 20 ticks give 0.5 and 40 or more give 1.0.
        return Float.isFinite(ticks) ? Math.clamp(ticks / MAX_TICKS, 0F, 1F) : 0F;
    }

    /**
     * Impact damage, growing with charge.
     */
    public static float damage(float power) {
        // Ranges from 4 at zero charge to 14 at full.
        return 4F + 10F * Math.clamp(power, 0F, 1F);
    }

    /**
     * Shot radius, growing with charge.
     */
    public static float radius(float power) {
        // Ranges from 0.18 to 0.6.
        return 0.18F + 0.42F * Math.clamp(power, 0F, 1F);
    }

    /** Explosion radius, growing with charge. */
    public static float blastRadius(float power) {
        // Ranges from 1 to 3.25.
        return 1F + 2.25F * Math.clamp(power, 0F, 1F);
    }

    /** Per-tick flight step: drag followed by gravity. */
    public static class_243 nextVelocity(class_243 velocity) {
        return velocity.method_1021(0.99D).method_1031(0D, -0.03D, 0D);
    }

    /**
     * Sound pitch of the shot, lower for stronger charges.
     */
    public static float shotPitch(float power) {
        // Falls from 1.15 to 0.65.
        return 1.15F - 0.5F * Math.clamp(power, 0F, 1F);
    }

    /** Sound pitch while charging, rising with charge. */
    public static float chargePitch(float power) {
        // Rises from 0.55 to 1.5.
        return 0.55F + 0.95F * Math.clamp(power, 0F, 1F);
    }

    /**
     * Push opposite the look direction, stronger with charge.
     */
    public static class_243 recoil(class_243 look, float power) {
        float clamped = Float.isFinite(power) ? Math.clamp(power, 0F, 1F) : 0F;
        // Magnitude runs from 0.35 to 1.35; a non-finite power falls back to the minimum 0.35.
        return look.method_1029().method_1021(-(0.35D + 1.00D * clamped));
    }

    /** Recoil animation amount during the first ten ticks after a shot. */
    public static float kick(float age, float power) {
        if (age < 0F || age >= 10F || !Float.isFinite(age)) return 0F;
        // Rises to a peak at 1.5 ticks, then falls to zero at 10; at 5.75 the shape is 0.5, giving
        // 0.25 times the power scale.
        float shape = age < 1.5F ? age / 1.5F : 1F - (age - 1.5F) / 8.5F;
        return shape * shape * (0.3F + 0.7F * Math.clamp(power, 0F, 1F));
    }
}
