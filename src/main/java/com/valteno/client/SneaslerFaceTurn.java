/*
 * Eases the local player's camera onto a newly gripped surface over DURATION_NS, 0.3 seconds of
 * wall-clock time. begin() fixes the total yaw and pitch change once; each step() returns only the
 * slice earned since the last call, so the slices add up to the full change.
 */
package com.valteno.client;

import com.valteno.combat.SneaslerCombat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class SneaslerFaceTurn {

    public static final long DURATION_NS = 300_000_000L;

    private boolean active;
    private long start;
    private double yawDelta;
    private double pitchDelta;
    private double weight;

    public static float wallYaw(class_243 inward) {
        // atan2(-x, z) in degrees; inward (-1, 0, 0) gives atan2(1, 0) = 90°.
        return (float) Math.toDegrees(Math.atan2(-inward.field_1352, inward.field_1350));
    }

    public boolean begin(int previousPhase, int phase, class_243 previous, class_243 next, float yaw, float pitch, long now) {
        if (phase != SneaslerCombat.HOLD) {
            cancel();
            return false;
        }
        // Turns only when coming from HOLD or CLIMB onto a different face.
        if (previousPhase != SneaslerCombat.HOLD && previousPhase != SneaslerCombat.CLIMB
                || previous.method_1026(next) > 0.99) {
            return false;
        }
        // Ceilings keep yaw and aim pitch at -80; walls get the yaw gap wrapped by method_15393.
        yawDelta = next.field_1351 > 0.5 ? 0 : class_3532.method_15393(wallYaw(next) - yaw);
        pitchDelta = (next.field_1351 > 0.5 ? -80 : 0) - pitch;
        start = now;
        weight = 0;
        active = true;
        return true;
    }

    public boolean active() {
        return active;
    }

    public void cancel() {
        active = false;
    }

    public Motion step(long now) {
        if (!active) {
            return Motion.ZERO;
        }
        double t = Math.clamp((now - start) / (double) DURATION_NS, 0.0, 1.0);
        // Smootherstep 6t⁵−15t⁴+10t³, for example t = 0.5 gives 0.5; max with weight keeps the
        // progress from going backwards.
        double next = Math.max(weight, t * t * t * (t * (t * 6 - 15) + 10));
        double increment = next - weight;
        weight = next;
        if (t >= 1) {
            active = false;
        }
        return increment == 0 ? Motion.ZERO : new Motion(yawDelta * increment, pitchDelta * increment);
    }

    @Environment(EnvType.CLIENT)
    public record Motion(double yaw, double pitch) {
        public static final Motion ZERO = new Motion(0, 0);
    }
}
