/*
 * Claw relic used from the main hand. Use checks the hand, SneaslerCombat readiness and the
 * cooldown. While the hand is held, the server runs a SneaslerCombat move and releases it when the
 * player lets go. Melee stats come from sword-style modifiers, and the claws never break blocks.
 */
package com.valteno.item;

import com.valteno.combat.SneaslerCombat;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

public final class SneaslerClawsItem extends class_1792 {
    @Override
    public boolean method_7878(class_1799 stack, class_1799 repairStack) {
        return repairStack.method_31573(RelicRepairMaterials.SNEASLER);
    }

    public SneaslerClawsItem(class_1792.class_1793 settings) {
        // Sword attribute modifiers with a 0 damage bonus on top of the material and a 0 attack
        // speed offset.
        super(
                settings.method_57348(
                        class_1829.method_57394(class_1834.field_8923, 0, 0.0F)
                )
        );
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
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        var stack = player.method_5998(hand);
        // Only the main hand may start a move, and any failed check gives a fail result.
        if (hand != class_1268.field_5808 || !SneaslerCombat.ready(player) || player.method_7357().method_7904(this)) {
            // The empty-claws message is sent from the server to the action bar, and only when
            // something is held in the off hand.
            if (!world.field_9236 && !player.method_6079().method_7960()) {
                player.method_7353(class_2561.method_43471("message.cobblemon_relics.sneasler_empty"), true);
            }
            return class_1271.method_22431(stack);
        }

        player.method_6019(hand);
        // Combat state starts only for the server player; the client just marks the hand in use.
        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            SneaslerCombat.begin(serverPlayer);
        }
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {
        if (!world.field_9236 && user instanceof class_3222 player) {
            SneaslerCombat.release(player);
        }
    }

    @Override
    public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) {
        // Returning false stops the held claws from breaking blocks.
        return false;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 type) {
        // There is no super call, so only these four lines are added.
        lines.add(RelicTooltip.line("sneasler_hands", RelicTooltip.word("paired", RelicTooltip.FIGHTING)));
        lines.add(RelicTooltip.line("sneasler_attack", RelicTooltip.word("dash", RelicTooltip.FIGHTING)));
        lines.add(RelicTooltip.line("sneasler_toxic", RelicTooltip.word("toxic", RelicTooltip.POISON)));
        lines.add(RelicTooltip.line("sneasler_climb", RelicTooltip.word("charged_jump", RelicTooltip.FIGHTING)));
    }
}
