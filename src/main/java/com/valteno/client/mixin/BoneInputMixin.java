/*
 * Sends a final steer update through BoneClient.sendSteer, with the flag true, at the start of
 * stopUsingItem on the interaction manager. This happens only when the player stopping is the
 * client's own player, compared by reference.
 */
package com.valteno.client.mixin;

import com.valteno.client.BoneClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
abstract class BoneInputMixin {
	@Inject(method = "stopUsingItem", at = @At("HEAD"))
	private void relics$boneFinalInput(class_1657 player, CallbackInfo ci) {
		if (player == class_310.method_1551().field_1724) {
			BoneClient.sendSteer(class_310.method_1551(), true);
		}
	}
}
