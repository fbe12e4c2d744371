/*
 * Routes block breaking in class_3225 through DrillMining. Every breaking action is reported with
 * its position, action and face before vanilla handles it. tryBreakBlock is wrapped: a Batch is
 * prepared before the original break, and DrillMining.expand runs with it only when that break
 * succeeded. The shadowed class_3222 field is the player passed to every DrillMining call.
 */
package com.valteno.mixin;

import com.valteno.drill.DrillMining;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3225.class)
abstract class DrillMiningMixin {
    @Shadow @Final protected class_3222 field_14008;

    @Inject(method = "processBlockBreakingAction", at = @At("HEAD"))
    private void relics$target(class_2338 pos, class_2846.class_2847 action, class_2350 face, int height, int sequence, CallbackInfo ci) {
        DrillMining.action(field_14008, pos, action, face);
    }

    @WrapMethod(method = "tryBreakBlock")
    private boolean relics$area(class_2338 pos, Operation<Boolean> original) {
        // Prepared before the original call so it sees pos as it was before the break.
        DrillMining.Batch batch = DrillMining.prepare(field_14008, pos);
        boolean broken = original.call(pos);
        // On a failed break the batch is dropped and no extra blocks are touched; the original
        // result is returned either way.
        if (broken) DrillMining.expand(field_14008, batch);
        return broken;
    }
}
