/*
 * Breaks a block through the player's own block-breaking call while recording, for the current
 * thread, which player, position copy, active stack and hand the break belongs to. While that call
 * runs, suppressLoot, tool and hand report on that break for the same player. A nested lift on the
 * same thread is refused, and the record is removed in finally even if the break throws.
 */
package com.valteno.magnet;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

public final class MagnetLift {
    private static final ThreadLocal<Operation> CURRENT = new ThreadLocal<>();

    private MagnetLift() {}

    public static boolean lift(class_3222 player, class_2338 pos) {
        if (CURRENT.get() != null) return false;
        CURRENT.set(new Operation(player, pos.method_10062(), player.method_6030(), player.method_6058()));
        try { return player.field_13974.method_14266(pos); }
        finally { CURRENT.remove(); }
    }

    public static boolean suppressLoot(class_3222 player, class_2338 pos) {
        Operation current = CURRENT.get();
        return current != null && current.player == player && current.pos.equals(pos);
    }

    public static class_1799 tool(class_3222 player) {
        Operation operation = CURRENT.get();
        return operation != null && operation.player == player ? operation.stack : null;
    }

    public static class_1268 hand(class_3222 player) {
        Operation operation = CURRENT.get();
        // With no matching lift, the hand falls back to field_5808.
        return operation != null && operation.player == player ? operation.hand : class_1268.field_5808;
    }

    private record Operation(class_3222 player, class_2338 pos, class_1799 stack, class_1268 hand) {}
}
