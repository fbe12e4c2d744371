/*
 * Redirects the attack key to the Aegis charge for the local player. Both injections use the same
 * test (the player exists, is not a spectator, and AegisCombat.selected holds), so a press calls
 * AegisClient.press instead of attacking, and holding attack never starts block breaking.
 */
package com.valteno.client.mixin;

import com.valteno.client.AegisClient;
import com.valteno.combat.AegisCombat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
abstract class AegisInputMixin {
	@Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
	private void relics$charge(CallbackInfoReturnable<Boolean> ci) {
		class_310 c = (class_310) (Object) this;
		if (c.field_1724 != null && !c.field_1724.method_7325() && AegisCombat.selected(c.field_1724)) {
			AegisClient.press(c);
			// Returning false reports that no attack happened, and because the callback is
			// cancellable, the vanilla attack body is skipped.
			ci.setReturnValue(false);
		}
	}

	@Inject(method = "handleBlockBreaking", at = @At("HEAD"), cancellable = true)
	private void relics$noMining(boolean breaking, CallbackInfo ci) {
		class_310 c = (class_310) (Object) this;
		// Cancelling stops a held attack key from mining.
		if (c.field_1724 != null && !c.field_1724.method_7325() && AegisCombat.selected(c.field_1724)) ci.cancel();
	}
}
