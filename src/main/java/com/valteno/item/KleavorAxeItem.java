/*
 * Axe held in either hand whose off-hand use makes DualAxeCombat attempt an attack on the nearest
 * living entity along the player's view. Main-hand use returns the method_22430 result without
 * acting. Wear after a hit goes to whichever hand AxeAttackContext reports for the player's
 * current attack. Repair ingredients come from the KLEAVOR tag.
 */
package com.valteno.item;

import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.DualAxeCombat;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class KleavorAxeItem extends class_1743 {
    @Override public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return ingredient.method_31573(RelicRepairMaterials.KLEAVOR);
    }
    public KleavorAxeItem(class_1792.class_1793 settings) { super(new TaggedRepairToolMaterial(
            class_1834.field_8923, RelicRepairMaterials.KLEAVOR), settings.method_57348(
            class_1743.method_57346(class_1834.field_8923, 1.2F, -3.1F))); }

    @Override public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Only off-hand use goes on to an attack.
        if (hand != class_1268.field_5810) return class_1271.method_22430(stack);
        // The attack is tried only on the server, with null when no entity is found. The reach
        // comes from the player's method_55755.
        if (!world.field_9236) DualAxeCombat.tryAttack(user, class_1268.field_5810, findTarget(user, user.method_55755())
                .orElse(null));
        // Passes world.method_8608() as the flag on both sides.
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Non-players have no attack context, so their wear goes to field_6173.
        AxeAttackContext.State context = attacker instanceof class_1657 player ? AxeAttackContext.current(player) : null;
        // Each hit costs 2 damage, charged to field_6171 only when the context hand is the off
        // hand.
        stack.method_7970(2, attacker, context != null && context.hand == class_1268.field_5810
                ? class_1304.field_6171 : class_1304.field_6173);
    }

    // Nearest living entity whose slightly grown hitbox the view ray crosses before hitting a block.
    public static Optional<class_1309> findTarget(class_1657 player, double range) {
        class_243 start = player.method_33571();
        // The requested end lies range blocks ahead along the look vector.
        class_243 requestedEnd = start.method_1019(player.method_5828(1.0F).method_1021(range));
        class_3965 wall = player.method_37908().method_17742(new class_3959(start, requestedEnd,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // The ray stops at the first block, so entities behind a wall lie past the end point and
        // cannot be picked.
        class_243 end = wall.method_17783() == class_239.class_240.field_1333 ? requestedEnd : wall.method_17784();
        // A box grown by 0.8 around the segment gathers candidates cheaply before the exact test
        // below.
        class_238 corridor = new class_238(start, end).method_1014(0.8);
        return player.method_37908().method_8333(player, corridor,
                entity -> entity instanceof class_1309 living && living.method_5805() && !living.method_7325()).stream()
                .map(class_1309.class::cast)
                .filter(entity -> entity.method_5829().method_1014(0.25).method_992(start, end).isPresent())
                .min(Comparator.comparingDouble(entity -> entity.method_5707(start)));
    }

    @Override public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line("combo", RelicTooltip.word("combo", RelicTooltip.BUG)));
        tooltip.add(RelicTooltip.line("both_hands", RelicTooltip.word("offhand", RelicTooltip.ROCK)));
    }
}
