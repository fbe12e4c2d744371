/*
 * Timing for a 60-tick rush: a drift envelope over the first 40 elapsed ticks, then a thrust
 * envelope over the last 20. Each is the product of a smoothstep ramp in (6 or 4 ticks) and out (8
 * or 6 ticks), and is zero outside its window.
 */
package com.valteno.entity;

/** Pure timing curves for a board rush. */
public final class BoardRush {
    public static final int DRIFT_TICKS = 40;
    public static final int TOTAL_TICKS = 60;
    public static final int RECHARGE_TICKS = 80;

    private BoardRush() {}

    public static float drift(float elapsed) {
        if (elapsed <= 0F || elapsed >= DRIFT_TICKS) return 0F;
        return smooth(elapsed / 6F) * smooth((DRIFT_TICKS - elapsed) / 8F);
    }

    public static float thrust(float elapsed) {
        if (elapsed < DRIFT_TICKS || elapsed >= TOTAL_TICKS) return 0F;
        return smooth((elapsed - DRIFT_TICKS) / 4F) * smooth((TOTAL_TICKS - elapsed) / 6F);
    }

    /**
     * Smoothstep with flat ends, e.g. 0.5 maps to 0.5.
     */
    private static float smooth(float t) {
        t = Math.clamp(t, 0F, 1F);
        return t * t * (3F - 2F * t);
    }
}
