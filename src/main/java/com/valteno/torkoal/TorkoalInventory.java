/*
 * Holds a working list of a shell's queued stacks, capped at SLOTS entries. It is filled from
 * contents, changed through add and removeFirst, and turned back into contents by build, which
 * copies each stack.
 */
package com.valteno.torkoal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_9276;

public final class TorkoalInventory {
    public static final int SLOTS = 27;
    private final List<class_1799> stacks = new ArrayList<>();

    public TorkoalInventory(class_9276 contents) {
        for (class_1799 stack : contents.method_59708()) stacks.add(stack);
    }

    public int spaceFor(class_1799 input) {
        if (input.method_7960()) return 0;
        // Room is the free slots times the input's stack limit plus the free space in matching
        // stacks; with 25 slots used and a limit of 64 that is 128 plus the top-up room, counted
        // in a long and clamped to the int range.
        long space = (long)Math.max(0, SLOTS - stacks.size()) * input.method_7914();
        for (class_1799 stack : stacks) if (class_1799.method_31577(stack, input))
            space += Math.max(0, stack.method_7914() - stack.method_7947());
        return (int)Math.min(Integer.MAX_VALUE, space);
    }

    public void add(class_1799 input) {
        if (input.method_7960()) return;
        for (class_1799 stack : stacks) if (class_1799.method_31577(stack, input)) {
            int count = Math.min(input.method_7947(), Math.max(0, stack.method_7914() - stack.method_7947()));
            stack.method_7933(count); input.method_7934(count); if (input.method_7960()) return;
        }
        // New stacks are put at the front, so first returns the newest one; whatever does not fit
        // stays in input.
        while (!input.method_7960() && stacks.size() < SLOTS)
            stacks.addFirst(input.method_7971(Math.min(input.method_7947(), input.method_7914())));
    }

    public class_1799 first() { return stacks.isEmpty() ? class_1799.field_8037 : stacks.getFirst().method_7972(); }

    public void removeFirst(int count) {
        if (stacks.isEmpty() || count <= 0) return;
        class_1799 first = stacks.getFirst();
        first.method_7934(Math.min(count, first.method_7947()));
        if (first.method_7960()) stacks.removeFirst();
    }

    public class_9276 build() { return new class_9276(stacks.stream().map(class_1799::method_7972).toList()); }
}
