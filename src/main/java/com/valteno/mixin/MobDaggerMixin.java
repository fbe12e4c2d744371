package com.valteno.mixin;

import com.valteno.item.SeviperDaggerItem;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public abstract class MobDaggerMixin {

    // Zombies with AI enabled scan for nearby items even without loot pickup,
    // once every 10 ticks, phased by entity id so a crowd doesn't act in lockstep.
    @ModifyExpressionValue(
            method = "tickMovement",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/mob/MobEntity;canPickUpLoot()Z"))
    private boolean relics$allowNearbyDagger(boolean vanilla) {
        class_1308 self = (class_1308)(Object)this;
        // Age mod 10 must match the id's phase. floorMod keeps negative ids in 0..9, so id 23 and
        // id -7 both scan on ticks 3, 13, 23.
        return vanilla || (self.method_5864() == class_1299.field_6051
                && !self.method_5987()
                && self.field_6012 % 10 == Math.floorMod(self.method_5628(), 10));
    }

    // A zombie that cannot normally pick up loot may only gather the Seviper dagger.
    @WrapOperation(
            method = "tickMovement",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/mob/MobEntity;canGather(Lnet/minecraft/item/ItemStack;)Z"))
    private boolean relics$daggerOnlyForNonLooters(class_1308 self, class_1799 offered,
                                                   Operation<Boolean> call) {
        // Checks the mob's own loot flag, not the widened value above, so zombies that can pick up
        // loot keep the vanilla gathering rules.
        if (self.method_5864() == class_1299.field_6051 && !self.method_5936()
                && !offered.method_31574(ModItems.SEVIPER_DAGGER)) return false;
        return call.call(self, offered);
    }

    // A zombie holding the Seviper dagger applies Toxic when its attack lands.
    @Inject(method = "tryAttack", at = @At("RETURN"))
    private void relics$zombieToxic(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        class_1308 self = (class_1308)(Object)this;
        // Only a landed attack applies Toxic.
        if (!cir.getReturnValueZ()) return;
        // Unlike the pickup rule, this accepts any class_1642 subclass, not just the exact type.
        if (!(self instanceof class_1642)) return;
        if (!self.method_6047().method_31574(ModItems.SEVIPER_DAGGER)) return;
        if (target instanceof class_1309 living) {
            SeviperDaggerItem.applyToxic(living, self);
        }
    }
}
