/*
 * Runs one attack with per-attack context that code reached during it can read back. attack stores
 * a State in a thread-local, calls method_7324 on the target, and returns the state's hit flag.
 * current hands that state only to the same player. attribute computes an attribute value as if
 * the chosen hand's stack supplied the slot modifiers, and State fixes the damage and duration
 * derived from it.
 */
package com.valteno.combat;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

public final class AxeAttackContext {
    /**
     * One state per thread. The finally block in attack removes it even when method_7324 throws.
     */
    private static final ThreadLocal<State> CURRENT = new ThreadLocal<>();

    private AxeAttackContext() {}

    public static State current(class_1657 player) {
        State state = CURRENT.get();
        return state != null && state.player == player ? state : null;
    }

    public static boolean attack(class_1657 player, class_1268 hand, class_1309 target, float multiplier) {
        // Refuses nested attacks, so an attack started inside another cannot replace the outer
        // state.
        if (CURRENT.get() != null) {
            return false;
        }

        State state = new State(player, hand, multiplier);
        CURRENT.set(state);
        try {
            player.method_7324(target);
            // hit starts false and changes only if code that reads current during the attack sets
            // it.
            return state.hit;
        } finally {
            CURRENT.remove();
        }
    }

    public static double attribute(class_1657 player, class_1268 hand, class_6880<class_1320> attribute) {
        // For the main hand the player's own value already reflects that stack.
        if (hand == class_1268.field_5808) {
            return player.method_45325(attribute);
        }

        // Rebuild the value as if the off-hand stack were held in the main hand
        class_1324 copy = new class_1324(attribute, value -> {});
        // Seeded from the player's method_5996 instance. The empty callback means changes to the
        // copy notify nothing.
        copy.method_26831(player.method_5996(attribute));

        // Main-hand modifiers for this attribute go to method_6200 by their comp_2447, and
        // off-hand ones go to method_55696, both for slot field_6173.
        player.method_6047().method_57354(class_1304.field_6173,
                (type, modifier) -> {
                    if (type.equals(attribute)) {
                        copy.method_6200(modifier.comp_2447());
                    }
                });

        player.method_6079().method_57354(class_1304.field_6173,
                (type, modifier) -> {
                    if (type.equals(attribute)) {
                        copy.method_55696(modifier);
                    }
                });

        return copy.method_6194();
    }

    public static float duration(class_1657 player, class_1268 hand) {
        // Ticks per attack: a rate of 1.6 gives 20 / 1.6 = 12.5. The 0.01 floor avoids division by
        // zero and caps the result at 2000.
        return (float) (20.0 / Math.max(0.01, attribute(player, hand, class_5134.field_23723)));
    }

    public static final class State {
        public final class_1657 player;
        public final class_1268 hand;
        public final class_1799 stack;
        public final double damage;
        public final float duration;
        public boolean hit;

        State(class_1657 player, class_1268 hand, float multiplier) {
            this.player = player;
            this.hand = hand;
            this.stack = player.method_5998(hand);
            // Damage and duration are fixed here, before method_7324 runs.
            this.damage = AxeAttackContext.attribute(player, hand, class_5134.field_23721) * multiplier;
            this.duration = AxeAttackContext.duration(player, hand);
        }
    }
}
