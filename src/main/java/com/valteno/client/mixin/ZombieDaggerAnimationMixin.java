/*
 * After the model's setAngles finishes for a hostile entity, the model and a partial-tick fraction
 * are passed to DaggerClient.arms so it can override the arm pose for dagger throws. This is the
 * same call the player model hook makes.
 */
package com.valteno.client.mixin;

import com.valteno.client.DaggerClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1588;
import net.minecraft.class_3968;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets DaggerClient pose a zombie's arms for dagger throws. */
@Environment(EnvType.CLIENT)
@Mixin(class_3968.class)
abstract class ZombieDaggerAnimationMixin {
    @Inject(
            method = "setAngles(Lnet/minecraft/entity/mob/HostileEntity;FFFFF)V",
            at = @At("TAIL")
    )
    private void relics$throwArm(
            class_1588 entity,
            float limbAngle,
            float limbDistance,
            float age,
            float yaw,
            float pitch,
            CallbackInfo ci
    ) {
        // age minus the tick counter field_6012 leaves the fraction into the current tick, clamped
        // to 0 to 1; e.g. age 57.25 with a counter of 57 gives 0.25.
        DaggerClient.arms(entity, (class_572<?>) (Object) this,
                Math.clamp(age - entity.field_6012, 0.0F, 1.0F));
    }
}
