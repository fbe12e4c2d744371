/*
 * Raises the whole living-entity model while BastiodonSlamClient reports slam weight. Weight is
 * read with the frame's tick delta. At zero or below, the render runs unchanged. Otherwise the
 * matrix stack is pushed and translated up by the lift for the shield's deck depth, the entity is
 * drawn, and the stack is popped.
 */
package com.valteno.client.mixin;

import com.valteno.client.BastiodonSlamClient;
import com.valteno.client.render.BastiodonSlamPose;
import com.valteno.client.render.RelicRenderCache;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
abstract class BastiodonWorldPoseMixin {
	@WrapMethod(method = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
	private void relics$shieldDeckHeight(class_1309 entity, float yaw, float delta, class_4587 matrices,
			class_4597 consumers, int light, Operation<Void> original) {
		float weight = BastiodonSlamClient.weight(entity, delta);

		if (weight <= 0F) {
			original.call(entity, yaw, delta, matrices, consumers, light);
			return;
		}

		matrices.method_22903();

		try {
			// The lift is scaled by 0.9375, so a lift of 1.0 raises the model 0.9375 on y, with x
			// and z unchanged.
			matrices.method_46416(0F,
					BastiodonSlamPose.lift(RelicRenderCache.shield().deckDepth(), weight) * 0.9375F, 0F);
			original.call(entity, yaw, delta, matrices, consumers, light);
		} finally {
			// Popping in finally keeps push and pop paired if rendering throws, so the offset
			// never leaks into later entities.
			matrices.method_22909();
		}
	}
}
