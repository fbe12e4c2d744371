/*
 * Replaces first-person rendering of the Aegislash shield by wrapping the held-item renderer's
 * first-person item method. When the hand holds the shield, or is empty while AegisClient.active
 * reports true for that hand, AegisShieldRenderer.firstPerson draws it and the vanilla body is
 * never called. Every other stack passes through unchanged.
 */
package com.valteno.client.mixin;

import com.valteno.client.AegisClient;
import com.valteno.client.render.AegisShieldRenderer;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class AegisHeldMixin {
	@WrapMethod(method = "renderFirstPersonItem")
	private void relics$shieldMotion(class_742 player, float delta, float pitch, class_1268 hand, float swing,
			class_1799 stack, float equip, class_4587 matrices, class_4597 consumers, int light,
			Operation<Void> original) {
		// Vanilla runs unless the stack is the shield, or is empty and active; an empty inactive
		// hand or a sword both take this branch.
		if (!stack.method_31574(ModItems.AEGISLASH_SHIELD)
				&& (!stack.method_7960() || !AegisClient.active(player, hand))) {
			original.call(player, delta, pitch, hand, swing, stack, equip, matrices, consumers, light);
			return;
		}

		AegisShieldRenderer.firstPerson(player, hand, stack, delta, equip, matrices, consumers, light);
	}
}
