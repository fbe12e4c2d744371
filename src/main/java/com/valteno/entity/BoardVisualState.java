/*
 * tick saves previous values and computes new ones; each accessor blends previous and current by
 * the partial-tick factor a. Rush time is kept locally and only gently corrected toward the
 * remaining count passed in. Body yaw follows the deck toward a stance chosen from the look
 * direction.
 */
package com.valteno.entity;

import net.minecraft.class_3532;

/**
 * Smooths rush drift and thrust, lean, jump charge and rider stance between integer-tick samples.
 */
public final class BoardVisualState {
    /**
     * Last remaining value seen; zero means no rush was running.
     */
    private int observed;
    private int side = 1;
    private int stance = 1;
    private float elapsed;
    private float drift;
    private float previousDrift;
    private float thrust;
    private float previousThrust;
    private float lean;
    private float previousLean;
    private float charge;
    private float previousCharge;
    private float bodyYaw;
    private float previousBodyYaw;
    private boolean riding;

    public void tick(int remaining, int driftSide, float bank, int jumpCharge, float rideYaw,
            float lookYaw, boolean mounted) {
        previousDrift = drift;
        previousThrust = thrust;
        previousLean = lean;
        previousCharge = charge;
        if (remaining > 0) {
            // A new rush (none before, or remaining jumped by more than 5) resets local time and
            // captures driftSide, which then stays fixed for that rush.
            if (observed == 0 || remaining > observed + 5) {
                elapsed = BoardRush.TOTAL_TICKS - remaining;
                side = driftSide;
            } else {
                // Advance one tick, nudged by at most a quarter tick toward the observed time.
                float correction = class_3532.method_15363(BoardRush.TOTAL_TICKS - remaining - (elapsed + 1F),
                        -.25F, .25F);
                elapsed = Math.min(BoardRush.TOTAL_TICKS, elapsed + 1F + correction);
            }
            drift = side * BoardRush.drift(elapsed);
            thrust = BoardRush.thrust(elapsed);
        } else {
            // After the rush both fade to 65% each tick instead of cutting off.
            drift *= .65F;
            thrust *= .65F;
        }
        observed = remaining;
        lean = class_3532.method_16439(.35F, lean, bank);
        // A jumpCharge of 10 maps to 1.
        charge = class_3532.method_16439(.5F, charge, jumpCharge / 10F);
        float deckYaw = rideYaw + drift * 65F;
        // The stance side is whichever of deck yaw ±65° is closer to the look yaw.
        float positive = Math.abs(class_3532.method_15393(lookYaw - (deckYaw + 65F)));
        float negative = Math.abs(class_3532.method_15393(lookYaw - (deckYaw - 65F)));
        if (!riding) stance = positive <= negative ? 1 : -1;
        // Hysteresis keeps the stance from flipping back and forth near the midpoint.
        else if (stance > 0 && negative + 20F < positive) stance = -1;
        else if (stance < 0 && positive + 20F < negative) stance = 1;
        // Before riding the body snaps to the stance angle; while riding it turns by a quarter of
        // the wrapped gap, at most 12° a tick.
        if (!riding) bodyYaw = deckYaw + stance * 65F;
        previousBodyYaw = bodyYaw;
        bodyYaw += class_3532.method_15363(class_3532.method_15393(deckYaw + stance * 65F - bodyYaw) * .25F, -12F, 12F);
        // Updated last, so the first tick after mounting still picks the stance and body yaw
        // freshly.
        riding = mounted;
    }

    public float drift(float a) { return class_3532.method_16439(a, previousDrift, drift); }
    public float thrust(float a) { return class_3532.method_16439(a, previousThrust, thrust); }
    public float lean(float a) { return class_3532.method_16439(a, previousLean, lean); }
    public float charge(float a) { return class_3532.method_16439(a, previousCharge, charge); }
    public float bodyYaw(float a) { return class_3532.method_17821(a, previousBodyYaw, bodyYaw); }
    public int stance() { return stance; }
}
