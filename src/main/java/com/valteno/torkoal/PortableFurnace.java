/*
 * Keeps a portable furnace's state in components on a shell stack: heat points, a batch counter,
 * queued input contents and cooking progress. tick and tickPlaced both run process, which migrates
 * legacy data first, matches the first queued stack against MATCHES, and adds STEP progress per
 * call. When progress reaches the recipe duration, process delivers the output, takes one input
 * and spends one smelt. Delivery either goes into a player's main inventory, checked by outputFits
 * before giveOutput fills it, or spawns an item entity at a given position.
 */
package com.valteno.torkoal;

import com.valteno.registry.ModComponents;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1863;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3861;
import net.minecraft.class_3956;
import net.minecraft.class_8786;
import net.minecraft.class_9276;
import net.minecraft.class_9334;
import net.minecraft.class_9696;

public final class PortableFurnace {
    public static final int MAX_HEAT = 100;
    /**
     * One heat point pays for this many smelts, and the batch counter tracks how many of them the
     * current point has used.
     */
    public static final int SMELTS_PER_POINT = 4;
    /**
     * Progress added by each process call; cooking also uses it to size its time window.
     */
    public static final int STEP = 10;
    /**
     * Each thread gets its own matcher, built once and shared by accepts and process.
     */
    private static final ThreadLocal<class_1863.class_7266<class_9696, class_3861>> MATCHES =
            ThreadLocal.withInitial(() -> class_1863.method_42302(class_3956.field_17546));

    private PortableFurnace() {}

    /**
     * Also moves contents stored in the other contents component over to TORKOAL_CONTENTS, so
     * later reads find one place.
     */
    public static void migrate(class_1799 shell) {
        LegacyTorkoalHeat.convert(shell);
        class_9276 legacy = shell.method_57824(class_9334.field_49650);
        if (legacy != null) setContents(shell, legacy);
    }

    public static int heat(class_1799 shell) {
        // While legacy components remain, heat is the legacy smelt count rounded up to points,
        // which is the same value convert would write.
        if (LegacyTorkoalHeat.present(shell)) return (LegacyTorkoalHeat.remainingSmelts(shell) + SMELTS_PER_POINT - 1) / SMELTS_PER_POINT;
        return shell.method_57825(ModComponents.TORKOAL_HEAT, 0);
    }

    public static int remainingSmelts(class_1799 shell) {
        if (LegacyTorkoalHeat.present(shell)) return LegacyTorkoalHeat.remainingSmelts(shell);
        // Heat 2 with batch 1 gives 2 * 4 - 1 = 7 smelts left.
        return Math.max(0, heat(shell) * SMELTS_PER_POINT - shell.method_57825(ModComponents.TORKOAL_BATCH_USED, 0));
    }

    public static String displayHeat(class_1799 shell) { return Integer.toString(heat(shell)); }

    /**
     * Each call lowers remainingSmelts by one: from heat 2 and batch 3, the fourth smelt drops
     * heat to 1 and resets batch to 0, taking 5 smelts to 4.
     */
    private static void spendHeat(class_1799 shell) {
        int cooked = shell.method_57825(ModComponents.TORKOAL_BATCH_USED, 0) + 1;
        if (cooked == SMELTS_PER_POINT) { shell.method_57379(ModComponents.TORKOAL_HEAT, heat(shell) - 1); cooked = 0; }
        shell.method_57379(ModComponents.TORKOAL_BATCH_USED, cooked);
    }

    public static void warm(class_1799 shell, int amount) {
        // Migrating first makes heat read the current component; negative amounts add nothing, the
        // result is capped at MAX_HEAT, and the component is written only if the value changes.
        migrate(shell);
        int next = Math.min(MAX_HEAT, heat(shell) + Math.max(0, amount));
        if (next != heat(shell)) shell.method_57379(ModComponents.TORKOAL_HEAT, next);
    }

    public static class_9276 contents(class_1799 shell) {
        class_9276 legacy = shell.method_57824(class_9334.field_49650);
        // Contents in the other component win over TORKOAL_CONTENTS while they are present.
        return legacy != null ? legacy : shell.method_57825(ModComponents.TORKOAL_CONTENTS, class_9276.field_49289);
    }

    public static void setContents(class_1799 shell, class_9276 contents) {
        shell.method_57379(ModComponents.TORKOAL_CONTENTS, contents);
        // Removing the other component after the write makes contents return the new value from
        // then on.
        shell.method_57381(class_9334.field_49650);
    }

    public static boolean accepts(class_1937 world, class_1799 input) {
        // Rejects stacks that carry either contents component themselves, and anything without a
        // recipe match from MATCHES.
        return !input.method_7960() && input.method_7909().method_31568() && !input.method_57826(class_9334.field_49650) &&
                !input.method_57826(ModComponents.TORKOAL_CONTENTS) &&
                MATCHES.get().method_42303(new class_9696(input), world).isPresent();
    }

    public static void resetProgress(class_1799 shell) {
        shell.method_57381(ModComponents.TORKOAL_PROGRESS);
        shell.method_57381(ModComponents.TORKOAL_DURATION);
        shell.method_57381(ModComponents.TORKOAL_COOKING_UNTIL);
    }

    /**
     * process sets the deadline to now + 12, so a call at tick 100 leaves cooking true for now
     * from 72 through 121, provided smelts and inputs remain.
     */
    public static boolean cooking(class_1799 shell, long now) {
        long until = shell.method_57825(ModComponents.TORKOAL_COOKING_UNTIL, Long.MIN_VALUE);
        return until > now - STEP && until <= now + STEP * 4L && remainingSmelts(shell) > 0 && !contents(shell).method_57429();
    }

    /**
     * Empty slots each count the output's own stack limit, capped by the inventory limit, and
     * matching slots count their free room; it returns as soon as the whole output count is
     * covered.
     */
    public static boolean outputFits(class_1657 player, class_1799 output) {
        int remaining = output.method_7947();
        for (class_1799 slot : player.method_31548().field_7547) {
            if (slot.method_7960()) remaining -= Math.min(output.method_7914(), player.method_31548().method_5444());
            else if (class_1799.method_31577(slot, output))
                remaining -= Math.max(0, Math.min(slot.method_7914(), player.method_31548().method_5444()) - slot.method_7947());
            if (remaining <= 0) return true;
        }
        return false;
    }

    private static void giveOutput(class_1657 player, class_1799 output) {
        class_2371<class_1799> main = player.method_31548().field_7547;
        int remaining = output.method_7947();
        // Pass 0 tops up matching stacks, and pass 1 then fills empty slots with new stacks of at
        // most one stack limit each.
        for (int pass = 0; pass < 2; pass++) for (int i = 0; i < main.size() && remaining > 0; i++) {
            class_1799 slot = main.get(i);
            if (pass == 0 && !slot.method_7960() && class_1799.method_31577(slot, output)) {
                int n = Math.min(remaining, Math.max(0, Math.min(slot.method_7914(), player.method_31548().method_5444()) - slot.method_7947()));
                slot.method_7933(n); remaining -= n;
            } else if (pass == 1 && slot.method_7960()) {
                int n = Math.min(remaining, Math.min(output.method_7914(), player.method_31548().method_5444()));
                main.set(i, output.method_46651(n)); remaining -= n;
            }
        }
        player.method_31548().method_5431();
    }

    public static boolean tick(class_1799 shell, class_3218 world, class_1657 recipient) {
        // With no recipient the deadline is cleared, so cooking reports false right away.
        if (recipient == null) { shell.method_57381(ModComponents.TORKOAL_COOKING_UNTIL); return false; }
        return process(shell, world, output -> outputFits(recipient, output), output -> { giveOutput(recipient, output); return true; });
    }

    public static boolean tickPlaced(class_1799 shell, class_3218 world, class_243 exit) {
        // Every output is accepted; a copy is spawned at exit moving slightly upward, and delivery
        // succeeds only if the world accepts the spawned entity.
        return process(shell, world, output -> true, output -> {
            class_1542 entity = new class_1542(world, exit.field_1352, exit.field_1351, exit.field_1350, output.method_7972());
            entity.method_18800(0.0, 0.07, 0.0); entity.method_6982(30); return world.method_8649(entity);
        });
    }

    private static boolean process(class_1799 shell, class_3218 world, Predicate<class_1799> acceptsOutput,
                                   Predicate<class_1799> deliver) {
        migrate(shell);
        class_9276 inputs = contents(shell);
        // With no inputs or no smelts left, progress is kept and only the deadline is cleared.
        if (inputs.method_57429() || remainingSmelts(shell) == 0) { shell.method_57381(ModComponents.TORKOAL_COOKING_UNTIL); return false; }
        class_9696 input = new class_9696(inputs.method_57422(0));
        Optional<class_8786<class_3861>> match = MATCHES.get().method_42303(input, world);
        // If no recipe matches the first stack, all progress fields are cleared, so partial
        // progress does not carry over to another input.
        if (match.isEmpty()) { resetProgress(shell); return false; }
        class_1799 output = match.get().comp_1933().method_59982(input, world.method_30349());
        // When the output has no room, progress stays and the deadline is cleared, so the smelt
        // can resume once room appears.
        if (output.method_7960() || !acceptsOutput.test(output)) { shell.method_57381(ModComponents.TORKOAL_COOKING_UNTIL); return false; }
        int duration = Math.max(1, match.get().comp_1933().method_8167());
        if (shell.method_57825(ModComponents.TORKOAL_DURATION, 0) != duration)
            shell.method_57379(ModComponents.TORKOAL_DURATION, duration);
        // A duration of 200 takes 20 calls: 10 through 190 are stored, and the 20th call reaches
        // 200 and completes.
        long progress = shell.method_57825(ModComponents.TORKOAL_PROGRESS, 0) + (long) STEP;
        shell.method_57379(ModComponents.TORKOAL_COOKING_UNTIL, world.method_8510() + STEP + 2L);
        if (progress < duration) { shell.method_57379(ModComponents.TORKOAL_PROGRESS, (int)progress); return true; }
        // If delivery fails, nothing is consumed and the stored progress stays below the duration,
        // so the next call tries to finish again.
        if (!deliver.test(output)) { shell.method_57381(ModComponents.TORKOAL_COOKING_UNTIL); return false; }
        ArrayList<class_1799> remaining = new ArrayList<>();
        // The first queued stack is shrunk by one and dropped from the list once empty, then the
        // list is written back as the new contents.
        for (class_1799 stack : inputs.method_59708()) remaining.add(stack);
        remaining.getFirst().method_7934(1);
        if (remaining.getFirst().method_7960()) remaining.removeFirst();
        setContents(shell, new class_9276(remaining));
        spendHeat(shell);
        shell.method_57381(ModComponents.TORKOAL_PROGRESS);
        return true;
    }
}
