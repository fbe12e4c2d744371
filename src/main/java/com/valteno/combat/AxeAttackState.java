/*
 * Tracks one attacker's timing for alternating-hand attacks. tryStart accepts an attack only once
 * the global and per-hand ready times have passed. It grows the combo, up to 5, when a chained
 * attack switches hands within COMBO_TIMEOUT ticks, and otherwise restarts it at 1. expire resets
 * the combo after inactivity.
 */
package com.valteno.combat;

import net.minecraft.class_1268;

public final class AxeAttackState {
    public static final int SAME_HAND_COOLDOWN = 1;
    public static final int GLOBAL_COOLDOWN = 1;
    public static final int COMBO_TIMEOUT = 40;

    private class_1268 lastHand;
    private int combo;
    /**
     * Half of Long.MIN_VALUE keeps time - lastAttack from overflowing while still far exceeding
     * COMBO_TIMEOUT.
     */
    private long lastAttack = Long.MIN_VALUE / 2L;
    private long globalReady;
    private long mainReady;
    private long offReady;

    public boolean canStart(class_1268 hand, long time) {
        return time >= globalReady && time >= (hand == class_1268.field_5808 ? mainReady : offReady);
    }

    public boolean tryStart(class_1268 hand, long time, boolean chain) {
        if (!canStart(hand, time)) return false;

        // Combo 2 after a main-hand attack at 100, then an off-hand chain at 130, gives 3. The
        // same hand, or a chain at 141, gives 1.
        combo = chain
                && time - lastAttack <= COMBO_TIMEOUT
                && lastHand != hand
                && combo != 0
                ? Math.min(5, combo + 1)
                : 1;
        lastHand = hand;
        lastAttack = time;
        globalReady = time + GLOBAL_COOLDOWN;
        if (hand == class_1268.field_5808) mainReady = time + SAME_HAND_COOLDOWN;
        else offReady = time + SAME_HAND_COOLDOWN;
        return true;
    }

    public void resetCombo() {
        combo = 0;
        lastHand = null;
    }

    public void expire(long time) {
        if (time - lastAttack > COMBO_TIMEOUT) resetCombo();
    }

    public long lastAttack() { return lastAttack; }

    public int combo() { return combo; }
}
