/*
 * Calls KunaiClient.release with the player at the start of stopUsingItem, before the vanilla
 * logic runs, whatever item is being used; the mixin does no filtering, so any check on the held
 * item is left to KunaiClient.
 */
package com.valteno.client.mixin;

import com.valteno.client.KunaiClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies the kunai client logic when the player stops using an item.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
abstract class KunaiReleaseMixin {
    @Inject(method = "stopUsingItem", at = @At("HEAD"))
    private void relics$kunaiRelease(class_1657 player, CallbackInfo info) {
        KunaiClient.release(player);
    }
}
