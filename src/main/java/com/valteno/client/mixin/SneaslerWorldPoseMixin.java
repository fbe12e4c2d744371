/*
 * Wraps living-entity rendering to prepare a Sneasler hold pose, and draws claw contacts just
 * before the model itself is rendered. The outer wrapper stores relics$pose when the entity is a
 * ready player whose visual packet is in the HOLD phase, and may turn its body yaw toward the
 * wall. The inner hook on the model render reads that pose and calls worldContacts. The finally
 * block restores the yaw and the pose, so other entities and later frames see the original values.
 */
package com.valteno.client.mixin;

import com.valteno.client.SneaslerClient;
import com.valteno.client.SneaslerFaceTurn;
import com.valteno.client.render.SneaslerClawsRenderer;
import com.valteno.client.render.SneaslerRenderSpace;
import com.valteno.combat.SneaslerCombat;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While a ready Sneasler player is in phase 4, turns its body toward the wall and keeps
 * the render space so the claw contacts can be drawn alongside the player model.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
abstract class SneaslerWorldPoseMixin {
    /**
     * Set by relics$space only for the span of one render call and read by relics$contacts inside
     * it; null means no contacts are drawn.
     */
    @Unique
    private SneaslerRenderSpace relics$pose;

    @WrapMethod(method = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
    private void relics$space(
        class_1309 entity,
        float yaw,
        float delta,
        class_4587 m,
        class_4597 buffers,
        int light,
        Operation<Void> original
    ) {
        // The earlier pose and both yaws are kept so that a nested render call gets the outer pose
        // back, and the body yaw is restored even if rendering throws.
        SneaslerRenderSpace previous = relics$pose;
        float bodyYaw = entity.field_6283;
        float prevBodyYaw = entity.field_6220;
        try {
            SneaslerClient.Visual state = SneaslerClient.visual(entity);
            if (entity instanceof class_742 player
                    && SneaslerCombat.ready(player)
                    && state != null
                    && state.packet().phase() == SneaslerCombat.HOLD) {
                @SuppressWarnings("unchecked")
                class_897<class_1309> renderer = (class_897<class_1309>) (Object) this;
                // The matrix is copied with new Matrix4f so later pushes and transforms on m do
                // not change the stored entry; the offset comes from the renderer's method_23169
                // at this delta.
                relics$pose = new SneaslerRenderSpace(
                    entity,
                    new Matrix4f(m.method_23760().method_23761()),
                    delta,
                    renderer.method_23169(entity, delta));
                // The body is turned only when field_1351 of the packet direction is below 0.5; at
                // 0.5 or more the body keeps its own yaw.
                if (state.packet().direction().field_1351 < .5D) {
                    // The hands' interpolated wall direction is used when hand state exists,
                    // otherwise the packet's fixed direction.
                    class_243 facing = state.hands() == null
                        ? state.packet().direction()
                        : state.hands().wallDirection(delta);
                    // Current and previous body yaw are both set so interpolation between them
                    // does not blend back toward the old yaw.
                    entity.field_6283 = entity.field_6220 = SneaslerFaceTurn.wallYaw(facing);
                }
            } else {
                // Cleared so a pose left by an enclosing call is not applied to this entity's
                // model.
                relics$pose = null;
            }
            original.call(entity, yaw, delta, m, buffers, light);
        } finally {
            entity.field_6283 = bodyYaw;
            entity.field_6220 = prevBodyYaw;
            relics$pose = previous;
        }
    }

    @WrapOperation(
        method = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/render/entity/model/EntityModel;render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V"
        )
    )
    private void relics$contacts(
        class_583<?> model,
        class_4587 m,
        class_4588 vertices,
        int light,
        int overlay,
        int color,
        Operation<Void> original
    ) {
        SneaslerRenderSpace pose = relics$pose;
        // Only player models get contacts; any other model drawn through this call passes straight
        // to the original.
        if (pose != null && model instanceof class_591<?> player) {
            SneaslerClawsRenderer.worldContacts(
                pose.entity(), player, m, pose.entry(), pose.delta(), pose.offset());
        }
        original.call(model, m, vertices, light, overlay, color);
    }
}
