/*
 * Maps cooldown progress, clamped to 0..1, linearly to speed 1.8–4.2, range 18–96 and gravity
 * falling from 0.12 to 0.08.
 */
package com.valteno.combat;

public final class KunaiBallistics {
    public static double speed(float cooldownProgress) { return 1.8D + 2.4D * Math.clamp(cooldownProgress, 0f, 1f); }
    public static double range(float cooldownProgress) { return 18f + 78f * Math.clamp(cooldownProgress, 0f, 1f); }
    public static double gravity(float cooldownProgress) { return 0.12D - 0.04D * Math.clamp(cooldownProgress, 0f, 1f); }
    private KunaiBallistics() {}
}
