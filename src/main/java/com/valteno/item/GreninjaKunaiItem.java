/*
 * Kunai item limited to one per stack that draws its charge from GreninjaEnergy. Each server-side
 * inventory tick for a class_3222 advances energy and refreshes the flight state through
 * KunaiSubstitution. A use starts a long hold unless KunaiSubstitution.use refuses it, and ending
 * the hold hands the stack to KunaiSubstitution.release. energyOnly compares stacks while ignoring
 * the energy, link and in-flight components.
 */
package com.valteno.item;

import com.valteno.combat.KunaiSubstitution;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9331;

public final class GreninjaKunaiItem extends class_1792 {
    // True when two kunai stacks differ only in energy and throw-state components.
    public static boolean energyOnly(class_1799 before, class_1799 after) {
        // Item and count must match. Unlike ExcadrillDrillItem.damageOnly, the same instance
        // returns true here.
        if (!before.method_31574(ModItems.GRENINJA_KUNAI) || !after.method_31574(before.method_7909())
                || before.method_7947() != after.method_7947()) return false;
        if (before == after) return true;
        // Copies before, then mirrors the three components from after onto the copy. A component
        // present only in before is removed from the copy and so causes no mismatch.
        class_1799 expected = before.method_7972();
        copyComponent(expected, after, ModComponents.SHURIKEN_ENERGY);
        copyComponent(expected, after, ModComponents.KUNAI_LINK);
        copyComponent(expected, after, ModComponents.KUNAI_IN_FLIGHT);
        return class_1799.method_31577(expected, after);
    }

    /**
     * Mirrors presence as well as value: an absent source component is removed from the target.
     */
    private static <T> void copyComponent(
            class_1799 target, class_1799 source, class_9331<T> component) {
        if (source.method_57826(component)) target.method_57379(component, source.method_57824(component));
        else target.method_57381(component);
    }

    public GreninjaKunaiItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1)
                .method_57348(class_1829.method_57394(class_1834.field_8923, 1, -1.8F)));
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Energy and flight state change only on the server and only for class_3222 holders,
        // whatever the slot or selection.
        if (!world.field_9236 && entity instanceof class_3222 player) {
            GreninjaEnergy.tick(stack, player);
            KunaiSubstitution.refreshFlight(stack);
        }
    }

    /**
     * The bar shows while energy is below MAX.
     */
    @Override public boolean method_31567(class_1799 stack) {
        return GreninjaEnergy.get(stack) < GreninjaEnergy.MAX;
    }

    @Override public int method_31569(class_1799 stack) {
        return GreninjaEnergy.bar(stack);
    }

    @Override public int method_31571(class_1799 stack) { return 0x48DDF2; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        // For a class_3222, a false result from KunaiSubstitution.use fails the use with the held
        // stack. Any other player goes straight on to start the hold.
        if (player instanceof class_3222 serverPlayer
                && !KunaiSubstitution.use(serverPlayer, hand)) return class_1271.method_22431(player.method_5998(hand));
        player.method_6019(hand);
        // Returns the held stack with method_22428 after the hold has started.
        return class_1271.method_22428(player.method_5998(hand));
    }

    /**
     * The long duration lets the hold last until it is released.
     */
    @Override public int method_7881(class_1799 stack, class_1309 user) { return 72_000; }
    @Override public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        // Release logic runs only for class_3222 users; others end the hold with no effect.
        if (user instanceof class_3222 player) KunaiSubstitution.release(player, stack);
    }

    @Override public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 type) {
        lines.add(RelicTooltip.line("kunai_throw"));
        lines.add(RelicTooltip.line("kunai_swap", RelicTooltip.word("substitution", RelicTooltip.WATER)));
        // Shows the current energy from get alongside MAX.
        lines.add(RelicTooltip.line("energy", RelicTooltip.word("energy", RelicTooltip.WATER), GreninjaEnergy.get(stack), GreninjaEnergy.MAX));
        lines.add(RelicTooltip.line("greninja_recharge"));
    }
}
