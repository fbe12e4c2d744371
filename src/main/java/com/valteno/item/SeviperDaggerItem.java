/*
 * Poison dagger relic built on the sword item, with a repair material taken from a tag. Melee hits
 * apply the mod's Toxic effect. Holding use starts a DaggerThrow on the server, and releasing use
 * finishes it. The glint and an extra tooltip line both follow DaggerRiposte.ready.
 */
package com.valteno.item;

import com.valteno.ValteNo;
import com.valteno.combat.DaggerRiposte;
import com.valteno.combat.DaggerThrow;
import com.valteno.registry.ModEffects;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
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
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class SeviperDaggerItem extends class_1829 {
    @Override
    public boolean method_7886(class_1799 stack) {
        // The enchantment glint is hidden while a riposte is ready; otherwise it shows only when
        // the sword would show it.
        return !DaggerRiposte.ready(stack) && super.method_7886(stack);
    }

    public static final class_6862<class_1792> REPAIR_MATERIALS = class_6862.method_40092(
            class_7924.field_41197,
            ValteNo.id("seviper_repair_materials")
    );

    public SeviperDaggerItem(class_1792.class_1793 settings) {
        super(
                new TaggedRepairToolMaterial(class_1834.field_8923, REPAIR_MATERIALS),
                settings.method_57348(class_1829.method_57394(class_1834.field_8923, 1, -2.0F))
        );
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Super runs first so normal hit handling happens before the effect, and its result is
        // returned unchanged.
        boolean result = super.method_7873(stack, target, attacker);
        applyToxic(target, attacker);
        return result;
    }

    @Override
    public boolean method_7878(class_1799 stack, class_1799 repairStack) {
        return repairStack.method_31573(REPAIR_MATERIALS);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        var stack = player.method_5998(hand);
        // Only the cooldown blocks use here; after that the server lets DaggerThrow refuse the
        // start.
        if (player.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        if (player instanceof class_3222 serverPlayer
                && !DaggerThrow.start(serverPlayer, hand)) {
            return class_1271.method_22431(stack);
        }

        player.method_6019(hand);
        return class_1271.method_22428(stack);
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
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {
        if (user instanceof class_3222 player) {
            DaggerThrow.release(player, stack);
        }
    }

    public static void applyToxic(class_1309 target, class_1309 attacker) {
        // Skipped on the client and for dead targets; the effect is credited to the attacker as
        // its source.
        if (attacker.method_37908().field_9236 || !target.method_5805()) return;
        target.method_37222(
                new class_1293(ModEffects.TOXIC, 250, 0),
                attacker
        );
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        super.method_7851(stack, context, tooltip, type);
        tooltip.add(RelicTooltip.line("toxic_dagger", RelicTooltip.word("toxic", RelicTooltip.POISON)));
        tooltip.add(RelicTooltip.line("dagger_throw", RelicTooltip.word("toxic", RelicTooltip.POISON)));
        tooltip.add(RelicTooltip.line("dagger_recovery", RelicTooltip.word("toxic", RelicTooltip.POISON)));
        // The riposte line appears only while DaggerRiposte reports the stack ready, the same
        // condition that hides the glint.
        if (DaggerRiposte.ready(stack)) {
            tooltip.add(RelicTooltip.line("dagger_ready", RelicTooltip.word("poison_jab", RelicTooltip.POISON)));
        }
    }
}
