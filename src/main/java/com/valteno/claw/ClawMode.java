/*
 * Defines the claw's three modes, each with a localization id, a charge time and a cooldown in
 * ticks, and turns charge and power into radius and damage. Lookup by ordinal clamps the index and
 * mode cycling wraps, so any int maps to a valid mode.
 */
package com.valteno.claw;

public enum ClawMode {
    BUBBLE("bubble", 30, 18),
    HYDRO_PUMP("hydropump", 40, 40),
    AQUA_JET("aquajet", 0, 30);

    private static final ClawMode[] MODES = values();
    public final String id;
    public final int chargeTicks;
    public final int cooldown;

    ClawMode(String id, int chargeTicks, int cooldown) {
        this.id = id;
        this.chargeTicks = chargeTicks;
        this.cooldown = cooldown;
    }

    public static ClawMode byId(int id) {
        return MODES[Math.clamp(id, 0, MODES.length - 1)];
    }

    public ClawMode next(int direction) {
        // floorMod wraps at both ends, and signum turns any positive or negative direction into a
        // single step.
        return MODES[Math.floorMod(ordinal() + Integer.signum(direction), MODES.length)];
    }

    public float power(float ticks) {
        // AQUA_JET's charge time of 0 is raised to 1, so any tick count of 1 or more gives full
        // power; BUBBLE at 15 ticks gives 0.5.
        return Math.clamp(ticks / Math.max(1, chargeTicks), 0, 1);
    }

    public static float bubbleRadius(float power) {
        return 0.45f + 0.80f * Math.clamp(power, 0, 1);
    }

    public static float hydroRadius(float power) {
        return 0.25f + 0.85f * Math.clamp(power, 0, 1);
    }

    public static float hydroDamage(float power) {
        return 5.0f + 9.0f * Math.clamp(power, 0, 1);
    }
}
