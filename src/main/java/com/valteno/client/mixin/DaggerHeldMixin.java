/*
 * Applies the Seviper dagger's throw pose in first person. The wrapper acts only when
 * DaggerClient.active holds for this hand and the stack is the dagger. Once DaggerClient.released
 * reports true for the player, nothing is drawn. Otherwise the matrix stack is pushed and
 * DaggerThrowRenderer.firstPersonPose moves it for the resolved arm, using the pose from
 * DaggerClient.pose. Vanilla then renders with its normal swing, and the stack is popped.
 */
package com.valteno.client.mixin;

import com.valteno.client.DaggerClient;
import com.valteno.client.render.DaggerThrowRenderer;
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

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class DaggerHeldMixin {
	@WrapMethod(method = "renderFirstPersonItem")
	private void relics$daggerThrow(class_742 player, float delta, float pitch, class_1268 hand,
			float swing, class_1799 stack, float equip, class_4587 matrices, class_4597 consumers,
			int light, Operation<Void> original) {
		// The dagger in a hand that is not active renders normally.
		if (!DaggerClient.active(player, hand) || !stack.method_31574(ModItems.SEVIPER_DAGGER)) {
			original.call(player, delta, pitch, hand, swing, stack, equip, matrices, consumers, light);
			return;
		}

		// Returning skips vanilla as well; released is checked per player, not per hand.
		if (DaggerClient.released(player)) return;

		matrices.method_22903();

		try {
			// The main hand maps to the main arm and the off hand to its opposite; left is true
			// when that arm is the left one.
			boolean left = (hand == class_1268.field_5808 ? player.method_6068() :
					player.method_6068().method_5928()) == class_1306.field_6182;
			DaggerThrowRenderer.firstPersonPose(matrices, left, DaggerClient.pose(player, delta));
			original.call(player, delta, pitch, hand, swing, stack, equip, matrices, consumers, light);
		} finally {
			// Popping in finally pairs with the push even if rendering throws.
			matrices.method_22909();
		}
	}
}
