/*
 * Converts a stack's legacy heat components into the current heat points and batch counter.
 * present detects either legacy component, remainingSmelts turns both into one smelt count, and
 * convert writes the new components and then removes the old ones.
 */
package com.valteno.torkoal;

import com.valteno.registry.ModComponents;

import net.minecraft.class_1799;

/** Converts the old heat components into the current heat and batch counters. */
final class LegacyTorkoalHeat {
    private LegacyTorkoalHeat() {}

    static boolean present(class_1799 stack) {
        return stack.method_57826(ModComponents.LEGACY_TORKOAL_HEAT) || stack.method_57826(ModComponents.LEGACY_TORKOAL_HALF_USED);
    }

    static int remainingSmelts(class_1799 stack) {
        int old = stack.method_57825(ModComponents.LEGACY_TORKOAL_HEAT, 0);
        int used = stack.method_57825(ModComponents.LEGACY_TORKOAL_HALF_USED, 0);
        return Math.max(0, old * 2 - used) / 5;
    }

    static void convert(class_1799 stack) {
        if (!present(stack)) return;
        int smelts = remainingSmelts(stack);
        // Heat is the smelt count rounded up to whole points, and the batch counter is what the
        // last point has already used; legacy heat 10 with half-used 3 gives 17 / 5 = 3 smelts, so
        // heat 1 and batch 1, and the new counters also give 1 * 4 - 1 = 3.
        stack.method_57379(ModComponents.TORKOAL_HEAT, (smelts + 3) / 4);
        stack.method_57379(ModComponents.TORKOAL_BATCH_USED, (4 - smelts % 4) % 4);
        stack.method_57381(ModComponents.LEGACY_TORKOAL_HEAT);
        stack.method_57381(ModComponents.LEGACY_TORKOAL_HALF_USED);
    }
}
