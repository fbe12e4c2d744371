/*
 * Hooks the client's input handling and its attack. Every handleInputEvents starts with
 * WebClient.recoverUse. Every doAttack, when WebClient reports the launcher selected, first zeroes
 * the shadowed field_1771 and then forwards the press to WebClient.attackPressed.
 */
package com.valteno.client.mixin;

import com.valteno.client.WebClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Passes attack clicks to the web launcher when it is selected, without attack cooldown. */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
abstract class WebInputMixin {
    @Shadow private int field_1771;

    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void relics$webRecover(CallbackInfo ci) {
        WebClient.recoverUse((class_310) (Object) this);
    }

    @Inject(method = "doAttack", at = @At("HEAD"))
    private void relics$webClick(CallbackInfoReturnable<Boolean> ci) {
        class_310 c = (class_310) (Object) this;
        if (WebClient.selected(c)) {
            // The hook is not cancelled, so the vanilla doAttack body still runs after this, with
            // field_1771 already zero.
            field_1771 = 0;
            WebClient.attackPressed(c);
        }
    }
}
