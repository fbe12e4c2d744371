/*
 * Both curves take a swing phase from 0 to 1 and ease it with the smoothstep 3x² − 2x³.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Swing animation: one full rotor turn with a short pull-back and forward thrust. */
@Environment(EnvType.CLIENT)
public final class DrillStrike {
    private DrillStrike() {}

    public static float rotation(float phase) {
        return 6.2831855F * smooth(java.lang.Math.clamp(phase, 0.0F, 1.0F));
    }

    public static float thrust(float phase) {
        if (phase <= 0.0F || phase >= 1.0F) return 0.0F;
        // Pulls back to −0.16 by phase 0.22, thrusts to 1.0 by phase 0.48, then falls back to 0 at
        // phase 1.
        if (phase < 0.22F) return -0.16F * smooth(phase / 0.22F);
        if (phase < 0.48F) return -0.16F + 1.16F * smooth((phase - 0.22F) / 0.26F);
        return 1.0F - smooth((phase - 0.48F) / 0.52F);
    }

    private static float smooth(float x) { return x * x * (3.0F - 2.0F * x); }
}
