package com.valteno.client.mixin;

import com.valteno.client.KunaiClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the kunai handle the use key first; vanilla item use is skipped when it does.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
abstract class KunaiInputMixin {
    @Inject(method = "doItemUse", at = @At("HEAD"), cancellable = true)
    private void relics$substitution(CallbackInfo info) {
        // Runs at HEAD. When KunaiClient.use returns true, vanilla use does nothing for this
        // press, including block and entity interaction.
        if (KunaiClient.use()) info.cancel();
    }
}
