/*
 * Calls SneaslerClient.cameraFrame with the client instance at the start of every renderWorld
 * call, so the claw camera is updated once per rendered frame rather than once per game tick,
 * before the world is drawn with it.
 */
package com.valteno.client.mixin;

import com.valteno.client.SneaslerClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Updates the Sneasler claw camera once per rendered frame. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
abstract class SneaslerCameraMixin {
    @Inject(method = "renderWorld", at = @At("HEAD"))
    private void relics$smoothClawCamera(class_9779 counter, CallbackInfo ci) {
        SneaslerClient.cameraFrame(class_310.method_1551());
    }
}
