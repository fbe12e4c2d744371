/*
 * Each travel call on a living entity asks WebClient.travel first. When it returns true, vanilla
 * movement for that call is cancelled and WebClient's own handling stands for the entity.
 */
package com.valteno.client.mixin;

import com.valteno.client.WebClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets WebClient take over movement while the entity swings from a web. */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
abstract class WebTravelMixin {
    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void relics$pendulum(class_243 movement, CallbackInfo ci) {
        if (WebClient.travel((class_1309) (Object) this)) ci.cancel();
    }
}
