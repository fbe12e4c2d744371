/*
 * Gives the Bastiodon and Aegislash shield items immediate blocking and a one-time perfect parry
 * on living entities. isBlocking reports true as soon as either item is active under method_6115.
 * A server player in an active BastiodonSlam never blocks. relics$parryConsumed is cleared by
 * setCurrentHand when method_6115 is false and set by relics$consumePerfectParry, which allows one
 * parry per arming. A block confirmed inside damage is passed to both BastiodonShieldCombat and
 * AegisCombat.
 */
package com.valteno.mixin;

import com.valteno.combat.AegisCombat;
import com.valteno.combat.BastiodonParryState;
import com.valteno.combat.BastiodonShieldCombat;
import com.valteno.combat.BastiodonSlam;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
abstract class BastiodonBlockMixin implements BastiodonParryState {
    @Unique private boolean relics$parryConsumed;

    @Inject(method = "setCurrentHand", at = @At("HEAD"))
    private void relics$armParry(class_1268 hand, CallbackInfo ci) {
        // Only clears when method_6115 is false beforehand, so calling setCurrentHand again
        // mid-use does not grant a second parry.
        if (!((class_1309) (Object) this).method_6115()) relics$parryConsumed = false;
    }

    @Inject(method = "isBlocking", at = @At("HEAD"), cancellable = true)
    private void relics$immediateBastiodonBlock(CallbackInfoReturnable<Boolean> ci) {
        class_1309 entity = (class_1309) (Object) this;
        // The slam check comes first and returns false even while a shield is up.
        if (entity instanceof class_3222 player && BastiodonSlam.active(player)) { ci.setReturnValue(false); return; }
        // When neither case applies, no value is set and vanilla isBlocking decides.
        if (entity.method_6115() && (entity.method_6030().method_31574(ModItems.BASTIODON_SHIELD) || entity.method_6030().method_31574(ModItems.AEGISLASH_SHIELD))) ci.setReturnValue(true);
    }

    @Override public boolean relics$consumePerfectParry() {
        class_1309 entity = (class_1309) (Object) this;
        // Succeeds only if the parry is unused, a listed shield is active, and the method_6048
        // value is inside BastiodonShieldCombat.inParryWindow. Later calls fail until the flag is
        // re-armed.
        if (relics$parryConsumed || !entity.method_6115() || !(entity.method_6030().method_31574(ModItems.BASTIODON_SHIELD) || entity.method_6030().method_31574(ModItems.AEGISLASH_SHIELD))
                || !BastiodonShieldCombat.inParryWindow(entity.method_6048())) return false;
        relics$parryConsumed = true;
        return true;
    }

    @WrapOperation(method = "damage", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;blockedByShield(Lnet/minecraft/entity/damage/DamageSource;)Z"))
    private boolean relics$bashOnConfirmedBlock(class_1309 defender, class_1282 source,
            Operation<Boolean> original) {
        // The vanilla shield check decides; both combat hooks run only on a confirmed block, and
        // the result is returned unchanged.
        boolean blocked = original.call(defender, source);
        if (blocked) BastiodonShieldCombat.blocked(defender, source);
        if (blocked) AegisCombat.blocked(defender, source);
        return blocked;
    }
}
