/*
 * Magnet relic worked by holding use: the server opens a MagnetController session on use, passes
 * the elapsed ticks on each use tick, and releases the session when use stops. Reach comes from
 * the stack's size component through MagnetRange and is shown in the tooltip.
 */
package com.valteno.item;

import com.valteno.magnet.MagnetController;
import com.valteno.registry.ModComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class MagnezoneMagnetItem extends class_1792 {
    @Override
    public boolean method_7878(class_1799 stack, class_1799 repairStack) {
        return repairStack.method_31573(RelicRepairMaterials.MAGNEZONE);
    }

    public MagnezoneMagnetItem(class_1792.class_1793 settings) {
        // Max damage is set to 1561 on the settings passed in.
        super(settings.method_7895(1561));
    }

    public static double range(class_1799 stack) {
        // A stack without the size component uses scale 1.0, which gives a range of 48.0.
        return MagnetRange.fromScale(stack.method_57825(ModComponents.MAGNEZONE_SIZE, MagnetRange.DEFAULT_SCALE));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Spectators and players who may not modify the world get a fail result and never start a
        // session.
        if (player.method_7325() || !player.method_31549().field_7476) return class_1271.method_22431(stack);
        player.method_6019(hand);
        if (player instanceof class_3222 serverPlayer) MagnetController.beginUse(serverPlayer);
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (user instanceof class_3222 player) MagnetController.release(player);
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        // Ticks are passed on only while the player is alive and still using this same stack
        // instance, compared by reference.
        if (user instanceof class_3222 player
                && player.method_6030() == stack
                && player.method_5805()) {
            // Elapsed ticks are the max use time minus the remaining ticks: with 72000 and 71990
            // remaining, the controller gets 10.
            MagnetController.tick(player, stack, method_7881(stack, user) - remainingUseTicks);
        }
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        super.method_7851(stack, context, tooltip, type);
        // Locale.ROOT keeps a dot as the decimal separator, so the default range prints as 48.0 in
        // any language.
        tooltip.add(RelicTooltip.line("magnet_range", RelicTooltip.word("magnetism", RelicTooltip.ELECTRIC), String.format(
                Locale.ROOT, "%.1f", range(stack))));
        tooltip.add(RelicTooltip.line("magnet_use", RelicTooltip.word(
                "ore", RelicTooltip.STEEL)));
    }
}
