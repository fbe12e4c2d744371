/*
 * Publishes the first-person base transform for the Bastiodon shield while vanilla draws it. A
 * copy of the current top pose matrix goes to BastiodonSlamRenderer.setFirstBase just before the
 * original call. The value that call returns is put back afterwards, so the base is set only for
 * this render. Other stacks pass straight through.
 */
package com.valteno.client.mixin;

import com.valteno.client.render.BastiodonSlamRenderer;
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

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class BastiodonFirstPersonMixin {
	@WrapMethod(method = "renderFirstPersonItem")
	private void relics$deckReference(class_742 player, float delta, float pitch, class_1268 hand,
			float swing, class_1799 stack, float equip, class_4587 matrices, class_4597 consumers,
			int light, Operation<Void> original) {
		if (!stack.method_31574(ModItems.BASTIODON_SHIELD)) {
			original.call(player, delta, pitch, hand, swing, stack, equip, matrices, consumers, light);
			return;
		}

		// The matrix is copied because vanilla changes the stack entry in place while rendering;
		// setFirstBase returns the value it replaces.
		Matrix4f old = BastiodonSlamRenderer.setFirstBase(new Matrix4f(matrices.method_23760().method_23761()));

		try {
			original.call(player, delta, pitch, hand, swing, stack, equip, matrices, consumers, light);
		} finally {
			BastiodonSlamRenderer.setFirstBase(old);
		}
	}
}
