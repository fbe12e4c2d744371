package com.valteno.mixin;

import com.valteno.magnet.MagnetLift;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Joins {@link MagnetLift}'s hooks to the break a magnet lift runs, so the lifted ore drops no loot
 * and the break reads the lifting stack instead of the main-hand tool.
 */
@Mixin(class_3225.class)
abstract class MagnetLiftMixin {
    @Shadow @Final protected class_3222 field_14008;

    @ModifyExpressionValue(method = "tryBreakBlock", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/network/ServerPlayerEntity;getMainHandStack()Lnet/minecraft/item/ItemStack;"))
    private class_1799 relics$liftTool(class_1799 mainHand) {
        // Both main-hand reads (the mine check and the tool that is worn) take the stack the lift
        // holds in use, so a tool in the other hand is neither consulted nor worn.
        class_1799 tool = MagnetLift.tool(field_14008);
        return tool != null ? tool : mainHand;
    }

    @WrapWithCondition(method = "tryBreakBlock", at = @At(value = "INVOKE", target = "Lnet/minecraft/block/Block;afterBreak(Lnet/minecraft/world/World;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/BlockState;Lnet/minecraft/block/entity/BlockEntity;Lnet/minecraft/item/ItemStack;)V"))
    private boolean relics$liftLoot(class_2248 block, class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
        // The lifted block is carried by its MagneticBlockEntity, so it drops no loot.
        return !MagnetLift.suppressLoot(field_14008, pos);
    }
}
