/*
 * Cancels LivingEntity travel at its start whenever SneaslerClient.holdTravel returns true for the
 * entity, so vanilla movement is skipped for that call and the entity stays where SneaslerClient
 * holds it.
 */
package com.valteno.client.mixin;

import com.valteno.client.SneaslerClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips vanilla movement while SneaslerClient holds the entity clinging in place. */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
abstract class SneaslerTravelMixin {
    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void relics$cling(class_243 input, CallbackInfo ci) {
        if (SneaslerClient.holdTravel((class_1309) (Object) this)) ci.cancel();
    }
}
