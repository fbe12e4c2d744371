/*
 * Filters third-person held-item rendering for living entities. It skips the item outright for a
 * player whose SneaslerCombat.ready holds, and for a client player holding the Aegislash shield or
 * Spidops web launcher. It also hides a Bastiodon shield mid-slam. Any other Bastiodon shield is
 * drawn by vanilla while BastiodonShieldRenderer holds a copy of the body pose matrix, and the
 * previous pose is restored afterwards. All other stacks pass through.
 */
package com.valteno.client.mixin;

import com.valteno.client.BastiodonSlamClient;
import com.valteno.client.render.BastiodonShieldRenderer;
import com.valteno.combat.SneaslerCombat;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_989.class)
abstract class BastiodonHeldFeatureMixin {
	@WrapMethod(method = "renderItem")
	private void relics$bodyReference(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm,
			class_4587 matrices, class_4597 consumers, int light, Operation<Void> original) {
		// Returning without calling original draws nothing, for whatever item this player holds.
		if (entity instanceof class_1657 player && SneaslerCombat.ready(player)) return;
		if (entity instanceof class_742 && stack.method_31574(ModItems.AEGISLASH_SHIELD)) return;
		if (entity instanceof class_742 && stack.method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) return;

		if (!stack.method_31574(ModItems.BASTIODON_SHIELD)) {
			original.call(entity, stack, mode, arm, matrices, consumers, light);
			return;
		}

		class_1268 slamHand = BastiodonSlamClient.hand(entity);

		// The == test matches only when the stack being drawn is the exact object in the slam
		// hand, so a shield in the other hand still renders. Weight is sampled with the client's
		// current tick delta, and any weight above zero hides it.
		if (slamHand != null && entity.method_5998(slamHand) == stack
				&& BastiodonSlamClient.weight(entity, class_310.method_1551().method_60646()
						.method_60637(false)) > 0F) {
			return;
		}

		// setBodyPose returns the previous pose, which the finally block restores so the pose is
		// scoped to this call.
		Matrix4f old = BastiodonShieldRenderer.setBodyPose(new Matrix4f(matrices.method_23760().method_23761()));

		try {
			original.call(entity, stack, mode, arm, matrices, consumers, light);
		} finally {
			BastiodonShieldRenderer.setBodyPose(old);
		}
	}
}
