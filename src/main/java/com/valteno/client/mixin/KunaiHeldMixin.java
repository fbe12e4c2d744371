/*
 * Hands the whole first-person draw of a kunai to KunaiHandRenderer, while every other item goes
 * through the original method.
 */
package com.valteno.client.mixin;

import com.valteno.client.render.KunaiHandRenderer;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Draws the kunai in first person with its own hand renderer instead of the vanilla one.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class KunaiHeldMixin {
    @WrapMethod(method = "renderFirstPersonItem")
    private void relics$kunaiGesture(class_742 player, float tickDelta, float pitch, class_1268 hand,
                                     float swingProgress, class_1799 item, float equipProgress,
                                     class_4587 matrices, class_4597 vertices, int light,
                                     Operation<Void> original) {
        // On the kunai path the original body is skipped entirely, so the redirect that
        // HeldItemRendererMixin places inside renderFirstPersonItem never runs for the kunai.
        if (item.method_31574(ModItems.GRENINJA_KUNAI)) {
            KunaiHandRenderer.render(player, hand, tickDelta, swingProgress, equipProgress, item,
                    matrices, vertices, light);
        } else {
            original.call(player, tickDelta, pitch, hand, swingProgress, item, equipProgress,
                    matrices, vertices, light);
        }
    }
}
