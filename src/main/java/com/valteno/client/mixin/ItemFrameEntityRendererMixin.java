/*
 * Passes the frame's invisibility to ItemFrameRenderContext for the length of the frame's render
 * call, then restores whatever value was set before.
 */
package com.valteno.client.mixin;

import com.valteno.client.render.ItemFrameRenderContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1533;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_915;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_915.class)
abstract class ItemFrameEntityRendererMixin {
    @WrapMethod(method = "render(Lnet/minecraft/entity/decoration/ItemFrameEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
    private void relics$frameBacking(class_1533 frame, float yaw, float tickDelta, class_4587 matrices,
                                     class_4597 vertices, int light, Operation<Void> original) {
        // The value that setInvisible hands back is restored in finally. This keeps an enclosing
        // render's setting intact and undoes the change even if rendering throws.
        boolean previous = ItemFrameRenderContext.setInvisible(frame.method_5767());
        try {
            original.call(frame, yaw, tickDelta, matrices, vertices, light);
        } finally {
            ItemFrameRenderContext.setInvisible(previous);
        }
    }
}
