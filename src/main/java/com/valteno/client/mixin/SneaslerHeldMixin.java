/*
 * Wraps renderFirstPersonItem to replace what is drawn for each hand. A Sneasler-ready player gets
 * the claws; this check comes first, so it wins over a held drill. Otherwise a stack of the
 * Excadrill drill goes to its own renderer. Any other case calls the original method with every
 * argument unchanged.
 */
package com.valteno.client.mixin;

import com.valteno.client.render.ExcadrillDrillRenderer;
import com.valteno.client.render.SneaslerClawsRenderer;
import com.valteno.combat.SneaslerCombat;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Draws Sneasler's claws while they are ready, and the Excadrill drill, in place of the
 * vanilla first-person item.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class SneaslerHeldMixin {
    @WrapMethod(method = "renderFirstPersonItem")
    private void relics$pair(
        class_742 player,
        float delta,
        float pitch,
        class_1268 hand,
        float swing,
        class_1799 stack,
        float equip,
        class_4587 m,
        class_4597 vertices,
        int light,
        Operation<Void> original
    ) {
        if (SneaslerCombat.ready(player)) {
            // Both branches derive the side the same way: field_5808 gives the player's
            // method_6068 arm, any other hand its opposite.
            class_1306 side = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
            SneaslerClawsRenderer.firstPerson(player, side, delta, equip, m, vertices, light);
            // Returning without original.call means the vanilla item and arm are not drawn for
            // this hand; since the ready check ignores the hand, both hands get claws.
            return;
        }
        if (stack.method_31574(ModItems.EXCADRILL_DRILL)) {
            class_1306 side = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
            ExcadrillDrillRenderer.firstPerson(player, side, delta, equip, m, vertices, light);
            return;
        }
        original.call(player, delta, pitch, hand, swing, stack, equip, m, vertices, light);
    }
}
