package com.valteno.client.render;

import com.valteno.claw.ClawMode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;

/** Motion of the claw while charging and firing: it travels forward with the charge and shakes harder as it builds. */
@Environment(EnvType.CLIENT)
public final class ClawChargeMotion {

    /**
     * Cubic ease on a clamped input. For example, 0.25 maps to 0.156, 0.5 stays 0.5, and anything
     * at or above 1 gives 1.
     */
    public static float smooth(float value) {
        float p = Math.clamp(value, 0, 1);
        return p * p * (3 - 2 * p);
    }

    /**
     * Nothing opens before release. Aqua Jet opens linearly and is fully open after eight ticks
     * held; other modes follow their own power curve.
     */
    public static float open(ClawMode mode, float held, boolean release) {
        if (!release) return 0;
        if (mode != ClawMode.AQUA_JET) return mode.power(held);
        return Math.clamp(held / 8.0F, 0, 1);
    }

    public static void apply(class_4587 pose, ClawMode mode, float time, float power, boolean left) {
        float tension = smooth(power);
        // Zero tension means no translation at all, not even shake.
        if (tension == 0) return;
        // Forward travel scales with the charge; the shake grows with its square.
        float base = switch (mode) { case BUBBLE -> 0.19F; case HYDRO_PUMP -> 0.30F; case AQUA_JET -> 0.16F; };
        float magnitude = tension * tension * (mode == ClawMode.AQUA_JET ? 0.006F : 0.018F);
        // The left claw's sideways shake is mirrored.
        double across = (left ? -1 : 1) * Math.sin(time * 1.1) * magnitude;
        double vertical = Math.sin(time * 0.83) * magnitude * 0.55;
        double lift = base * tension + Math.sin(time * 1.1 + 0.7) * magnitude * 0.8;
        pose.method_22904(across, vertical, lift);
    }

    /** Kick after a shot, decaying over eight ticks; the Aqua Jet has none. */
    public static float shotRecoil(ClawMode mode, float age, float power) {
        // For a Hydro Pump at age 4 and full power, the kick is 0.5 × 0.24 = 0.12.
        if (mode == ClawMode.AQUA_JET || age < 0 || age >= 8) return 0;
        return (1 - age / 8.0F) * (mode == ClawMode.HYDRO_PUMP ? 0.24F : 0.08F) * Math.clamp(power, 0, 1);
    }
}
