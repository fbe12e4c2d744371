/*
 * Adds a riposte strike to player attacks by wrapping each damage call inside attack. A qualifying
 * strike deals extra damage and then triggers DaggerRiposte.hit. Attacks driven by an
 * AxeAttackContext are left untouched.
 */
package com.valteno.mixin;

import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.DaggerRiposte;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1657.class)
abstract class DaggerRiposteMixin {
    @WrapOperation(
            method = "attack",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/entity/Entity;damage(Lnet/minecraft/entity/damage/DamageSource;F)Z"
            )
    )
    private boolean relics$venomStrike(
            class_1297 target,
            class_1282 source,
            float amount,
            Operation<Boolean> original
    ) {
        class_1657 player = (class_1657) (Object) this;
        class_1799 stack = player.method_6047();
        // Ready requires the server side (field_9236 false), a class_1309 target, no
        // AxeAttackContext, and DaggerRiposte.ready accepting the method_6047 stack.
        boolean ready = !player.method_37908().field_9236
                && target instanceof class_1309
                && AxeAttackContext.current(player) == null
                && DaggerRiposte.ready(stack);
        // A ready strike passes 1.5 times the damage, so 8 becomes 12. DaggerRiposte.hit runs only
        // when the target accepted the damage.
        boolean accepted = original.call(target, source, ready ? amount * 1.5F : amount);
        if (ready && accepted) DaggerRiposte.hit(player, (class_1309) target, stack);
        return accepted;
    }
}
