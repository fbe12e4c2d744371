/*
 * Keeps shuriken energy in the SHURIKEN_ENERGY component, capped at MAX, and converts stacks that
 * still hold damage values into that form. get reads the energy, migrate writes it into the
 * component, spend and tick change it, and bar maps it onto 0–13. tick may add energy on player
 * ages divisible by 20. It caches the nearby-Greninja check per player by world time, so repeat
 * calls within one tick reuse the result.
 */
package com.valteno.item;

import com.valteno.compat.CobblemonCompat;
import com.valteno.registry.ModComponents;

import java.util.WeakHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

public final class GreninjaEnergy {
    public static final int MAX = 120;
    public static final int PASSIVE_INTERVAL = 100;
    public static final int DEPLOYED_GAIN = 3;
    // Caches the nearby-Greninja lookup per player for the current world tick.
    private record Nearby(long tick, boolean present) {}
    /**
     * Weak keys let entries drop once a player object is no longer referenced elsewhere.
     */
    private static final WeakHashMap<class_3222, Nearby> NEARBY =
            new WeakHashMap<>();

    public static int get(class_1799 stack) {
        if (stack.method_57826(ModComponents.SHURIKEN_ENERGY)) {
            // The stored value is clamped, so out-of-range data still reads as 0–MAX.
            return Math.clamp(stack.method_57824(ModComponents.SHURIKEN_ENERGY), 0, MAX);
        }
        // Older stacks stored energy as item durability.
        int oldDamage = stack.method_57825(class_9334.field_49629, 0);
        // A missing maximum falls back to 384. Example: damage 96 of 384 gives round(120 × (1 −
        // 0.25)) = 90.
        int maximumDamage = stack.method_57825(class_9334.field_50072, 384);
        return Math.clamp(
                Math.round(MAX * (1F - oldDamage / (float) maximumDamage)), 0, MAX);
    }

    public static void migrate(class_1799 stack) {
        // Energy is read before the damage components are removed; afterwards get would fall back
        // to defaults and report full energy.
        int energy = get(stack);
        stack.method_57381(class_9334.field_49629);
        stack.method_57381(class_9334.field_50072);
        // An existing component is kept as it is, so migrating twice changes nothing.
        if (!stack.method_57826(ModComponents.SHURIKEN_ENERGY)) {
            stack.method_57379(ModComponents.SHURIKEN_ENERGY, energy);
        }
    }

    public static boolean spend(class_1799 stack, int cost, boolean creative) {
        migrate(stack);
        int energy = get(stack);
        // Creative use skips the cost check, and the stored result is floored at 0.
        if (!creative && energy < cost) return false;
        stack.method_57379(ModComponents.SHURIKEN_ENERGY, Math.max(0, energy - cost));
        return true;
    }

    public static int bar(class_1799 stack) {
        // Floors rather than rounds, so 60 energy gives floor(6.5) = 6, and only full energy
        // reaches 13.
        return (int) Math.floor(13D * get(stack) / MAX);
    }

    public static int gain(int age, boolean deployed) {
        // Ages divisible by 20 with a Greninja nearby give 3; otherwise ages divisible by 100 give
        // 1. Example: age 100 while deployed gives 3, not 4, because the branches are exclusive.
        return age % 20 == 0 && deployed ? DEPLOYED_GAIN : age % PASSIVE_INTERVAL == 0 ? 1 : 0;
    }

    public static void tick(class_1799 stack, class_3222 player) {
        migrate(stack);
        int energy = get(stack);
        // Full stacks and ages not divisible by 20 exit before the lookup. gain can only add
        // energy on such ages, since PASSIVE_INTERVAL is a multiple of 20.
        if (energy >= MAX || player.field_6012 % 20 != 0) return;
        long time = player.method_37908().method_8510();
        Nearby nearby = NEARBY.get(player);
        if (nearby == null || nearby.tick != time) {
            nearby = new Nearby(time, CobblemonCompat.hasOwnedGreninjaNearby(player));
            NEARBY.put(player, nearby);
        }
        int increment = gain(player.field_6012, nearby.present);
        // The sum is capped at MAX, so 119 + 3 stores 120.
        if (increment > 0) stack.method_57379(ModComponents.SHURIKEN_ENERGY, Math.min(MAX, energy + increment));
    }

    private GreninjaEnergy() {}
}
