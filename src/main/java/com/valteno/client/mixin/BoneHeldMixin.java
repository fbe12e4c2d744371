/*
 * Poses the Marowak bone in first person around vanilla's own drawing. Other stacks pass through,
 * and right after a throw, BoneClient.justThrown hides the item. Otherwise the matrix stack is
 * pushed and a grip offset for the resolved side is applied. While BoneClient.throwing holds, the
 * throw pose from BoneClient.pose is layered on top. Vanilla then draws the item and the stack is
 * popped.
 */
package com.valteno.client.mixin;

import com.valteno.client.BoneAnimation;
import com.valteno.client.BoneClient;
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
abstract class BoneHeldMixin {
	@WrapMethod(method = "renderFirstPersonItem")
	private void relics$boneGesture(class_742 player, float delta, float pitch, class_1268 hand, float swing,
			class_1799 stack, float equip, class_4587 matrices, class_4597 consumers, int light,
			Operation<Void> original) {
		if (!stack.method_31574(ModItems.MAROWAK_BONE)) {
			original.call(player, delta, pitch, hand, swing, stack, equip, matrices, consumers, light);
			return;
		}

		// Returning here draws nothing for this hand.
		if (BoneClient.justThrown(player, hand)) return;

		matrices.method_22903();
		try {
			// The main hand sits on the player's main arm and the off hand on the opposite arm, so
			// a left-handed player's off hand counts as right.
			boolean left = (hand == class_1268.field_5808 ? player.method_6068() :
					player.method_6068().method_5928()) == class_1306.field_6182;
			BoneAnimation.gripOffset(matrices, left);

			boolean throwing = BoneClient.throwing(player, hand);

			if (throwing) {
				BoneAnimation.firstPerson(matrices, left, BoneClient.pose(player, hand, delta));
			}

			// Swing is zeroed during a throw so vanilla's swing animation is not stacked on the
			// throw pose.
			original.call(player, delta, pitch, hand, throwing ? 0F : swing, stack, equip, matrices, consumers, light);
		} finally {
			matrices.method_22909();
		}
	}
}
