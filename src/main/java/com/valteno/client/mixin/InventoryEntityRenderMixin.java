/*
 * Wraps the inventory's entity preview between RelicGuiContext.enter and exit, so relic renderers
 * that run during the preview can tell they are drawing inside the GUI rather than the world.
 */
package com.valteno.client.mixin;

import com.valteno.client.render.RelicGuiContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_490;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Marks inventory entity previews as GUI rendering for the relic renderers.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
abstract class InventoryEntityRenderMixin {
    @WrapMethod(method = "drawEntity(Lnet/minecraft/client/gui/DrawContext;FFFLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;Lnet/minecraft/entity/LivingEntity;)V")
    private static void relics$preview(class_332 context, float x, float y, float size, Vector3f offset,
                                       Quaternionf rotation, Quaternionf camera, class_1309 entity,
                                       Operation<Void> original) {
        // exit runs in finally, so an exception during the preview cannot leave the GUI context
        // entered for the world rendering that follows.
        RelicGuiContext.enter();
        try {
            original.call(context, x, y, size, offset, rotation, camera, entity);
        } finally {
            RelicGuiContext.exit();
        }
    }
}
