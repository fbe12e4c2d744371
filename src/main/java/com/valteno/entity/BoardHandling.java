/*
 * Computes one tick of board yaw and horizontal velocity. rushTicks selects one of three modes
 * against BoardRush timing: drift, rush launch or normal riding; safeStop overrides all of them.
 * Velocity is split into travel along the new heading and sideways slip, each adjusted, then
 * recombined. The vertical component passes through unchanged.
 */
package com.valteno.entity;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Pure board handling math, kept separate from Minecraft physics. */
public final class BoardHandling {
    private BoardHandling() {}

    public record Motion(float yaw, float turn, class_243 velocity) {}

    public static Motion advance(float yaw, float previousTurn, class_243 old, int forward, int steer,
            double cruise, int rushTicks, int driftSide, boolean safeStop) {
        // Halves the turn and keeps 55% of horizontal velocity.
        if (safeStop) return new Motion(yaw, previousTurn * .5F,
                old.method_18805(.55D, 1D, .55D));
        float elapsed = BoardRush.TOTAL_TICKS - rushTicks;
        boolean drift = rushTicks > BoardRush.TOTAL_TICKS - BoardRush.DRIFT_TICKS;
        double rad = Math.toRadians(yaw);
        double dx = -Math.sin(rad); double dz = Math.cos(rad);
        double travel = old.field_1352 * dx + old.field_1350 * dz;
        // Aims for 4.5° per steer unit (3.5° in drift), mirrored when moving backward faster than
        // 0.04; the turn eases 30% toward it each tick.
        float desired = -steer * (drift ? 3.5F : 4.5F) * (travel < -.04D ? -1 : 1);
        float turn = class_3532.method_16439(.30F, previousTurn, desired);
        yaw += turn;
        rad = Math.toRadians(yaw); dx = -Math.sin(rad); dz = Math.cos(rad);
        // Recomputed after the yaw change, so the old velocity is projected onto the new heading.
        travel = old.field_1352 * dx + old.field_1350 * dz;
        double sideways = old.field_1352 * dz - old.field_1350 * dx;
        if (drift) {
            // Holds travel near max(0.65, 92% of cruise) and slides toward driftSide × 0.38 scaled
            // by the drift curve.
            travel = class_3532.method_16436(.12D, travel, Math.max(.65D, cruise * .92D));
            double target = driftSide * .38D * BoardRush.drift(elapsed);
            // The residual carries a little of the previous slide, making entry/exit continuous.
            sideways = class_3532.method_16436(.15D, sideways, target);
        } else if (rushTicks > 0) {
            // Ramps 0 to 1 over six ticks after the drift: at elapsed 40 launch is 1/6, and it
            // reaches 1 at 45.
            double launch = class_3532.method_15363((elapsed - BoardRush.DRIFT_TICKS + 1F)
                    / 6F, 0F, 1F);
            travel = class_3532.method_16436(.12D + .18D * launch, travel,
                    class_3532.method_16436(launch, Math.max(.65D, cruise * .92D), GholdengoBoardEntity.BOOST_SPEED));
            // Re-enter the person's heading over a few ticks instead of snapping after drift.
            sideways *= .72D;
        } else {
            // Forward accelerates 0.09 a tick toward cruise. Backward first brakes 0.16 a tick to
            // zero, then reverses toward -0.24 at 0.04 a tick. With no input travel coasts at 94%
            // and snaps to zero below 0.008.
            if (forward > 0) travel = approach(travel, cruise, .09D);
            else if (forward < 0)
                travel = travel > .035D ? Math.max(0D, travel - .16D) : approach(travel, -.24D, .04D);
            else { travel *= .94D; if (Math.abs(travel) < .008D) travel = 0D; }
            sideways *= .55D; // settle back onto the new heading after a slide
        }
        return new Motion(yaw, turn, new class_243(dx * travel + dz * sideways, old.field_1351, dz * travel - dx * sideways));
    }

    /**
     * Moves value toward target by at most amount, never overshooting.
     */
    private static double approach(double value, double target, double amount) {
        return value + Math.clamp(target - value, -amount, amount);
    }
}
