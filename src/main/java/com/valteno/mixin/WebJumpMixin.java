/*
 * Stops webbed living entities from jumping by cancelling the jump call at its head.
 */
package com.valteno.mixin;

import com.valteno.registry.ModEffects;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A webbed entity cannot jump: the jump is cancelled before it runs. */
@Mixin(class_1309.class)
abstract class WebJumpMixin {

    @Inject(method = "jump", at = @At("HEAD"), cancellable = true)
    private void relics$webJump(CallbackInfo ci) {
        // Only the WEBBED effect triggers the cancel; without it the method runs unchanged, and
        // cancelling skips the whole jump body.
        if (((class_1309)(Object)this).method_6059(ModEffects.WEBBED)) {
            ci.cancel();
        }
    }
}
