/*
 * Tells whether two claw stacks of equal count differ only in damage. It copies the previous
 * stack, gives the copy the current damage value and compares the two.
 */
package com.valteno.claw;

import com.valteno.registry.ModItems;

import net.minecraft.class_1799;

public final class ClawStackSync {
    private ClawStackSync() {}

    /** True when two distinct claw stacks differ only in durability. */
    public static boolean damageOnly(class_1799 previous, class_1799 current) {
        // Passing the same instance twice returns false.
        if (previous == current || !previous.method_31574(ModItems.CLAWITZER_CLAW)
                || !current.method_31574(ModItems.CLAWITZER_CLAW) || previous.method_7947() != current.method_7947()) return false;
        class_1799 normalized = previous.method_7972();
        normalized.method_7974(current.method_7919());
        return class_1799.method_31577(normalized, current);
    }
}
