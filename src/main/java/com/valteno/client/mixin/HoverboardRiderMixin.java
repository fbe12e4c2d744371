/*
 * For a player riding a board, swaps both body-yaw fields for the board's visual yaw during the
 * living-entity render call, then puts the player's own values back. Every other entity is
 * rendered unchanged.
 */
package com.valteno.client.mixin;

import com.valteno.entity.GholdengoBoardEntity;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;

/**
 * While a player rides the board, their body yaw is taken from the board's visuals for
 * the render call and restored afterwards.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
abstract class HoverboardRiderMixin {
    @WrapMethod(method = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
    private void relics$surfStance(class_1309 entity, float yaw, float tickDelta, class_4587 matrices,
                                   class_4597 vertexConsumers, int light, Operation<Void> original) {
        if (!(entity instanceof class_1657) || !(entity.method_5854() instanceof GholdengoBoardEntity board)) {
            original.call(entity, yaw, tickDelta, matrices, vertexConsumers, light);
            return;
        }

        float bodyYaw = entity.field_6283;
        float prevBodyYaw = entity.field_6220;
        try {
            // The previous and current body yaw take the board's visual yaw at 0 and at 1. The
            // renderer's interpolation between them by tickDelta therefore follows the board's
            // turn rather than the player's.
            entity.field_6220 = board.visuals().bodyYaw(0.0F);
            entity.field_6283 = board.visuals().bodyYaw(1.0F);
            original.call(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        } finally {
            entity.field_6283 = bodyYaw;
            entity.field_6220 = prevBodyYaw;
        }
    }
}
