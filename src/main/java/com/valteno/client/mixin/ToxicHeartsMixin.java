/*
 * Wraps each texture draw inside drawHeart. When the method_1560 entity is a player with the Toxic
 * effect, ToxicHearts.draw may draw a replacement. If it returns true the vanilla texture is
 * skipped. If it returns false, or the effect is absent, the original draw runs with the same
 * arguments.
 */
package com.valteno.client.mixin;

import com.valteno.client.hud.ToxicHearts;
import com.valteno.registry.ModEffects;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Swaps only Toxic's health icons, leaving every other status unchanged. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
abstract class ToxicHeartsMixin {
    @WrapOperation(
        method = "drawHeart",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/DrawContext;drawGuiTexture(Lnet/minecraft/util/Identifier;IIII)V"
        )
    )
    private void relics$toxicHeart(
        class_332 context,
        class_2960 texture,
        int x,
        int y,
        int width,
        int height,
        Operation<Void> original
    ) {
        // The chain short-circuits, so ToxicHearts.draw is called only with the effect present,
        // and a false result falls through to the vanilla draw.
        if (class_310.method_1551().method_1560() instanceof class_1657 player
                && player.method_6059(ModEffects.TOXIC)
                && ToxicHearts.draw(context, texture, x, y, width, height)) return;
        original.call(context, texture, x, y, width, height);
    }
}
