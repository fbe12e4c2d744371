/*
 * Hooks three class_1309 methods around the ModEffects.TOXIC effect. The applied and removed
 * callbacks both drop the ToxicStatusEffect.PROGRESS attachment, so each new application starts
 * without stored progress and none is left after removal. canHaveStatusEffect is decided here only
 * for Toxic; any other effect falls through to vanilla.
 */
package com.valteno.mixin;

import com.valteno.effect.ToxicStatusEffect;
import com.valteno.registry.ModEffects;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Resets Toxic progress when Toxic is applied or removed, and ties Toxic immunity to Poison immunity.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityToxicMixin {
    @Inject(method = "onStatusEffectApplied", at = @At("HEAD"))
    private void relics$newToxicApplication(class_1293 effect, class_1297 source, CallbackInfo ci) {
        // Runs at HEAD, before the rest of the applied callback, so nothing in that callback sees
        // progress from an earlier application.
        if (effect.method_55654(ModEffects.TOXIC)) ((class_1309) (Object) this).removeAttached(ToxicStatusEffect.PROGRESS);
    }

    @Inject(method = "onStatusEffectRemoved", at = @At("HEAD"))
    private void relics$clearToxicProgress(class_1293 effect, CallbackInfo ci) {
        if (effect.method_55654(ModEffects.TOXIC)) ((class_1309) (Object) this).removeAttached(ToxicStatusEffect.PROGRESS);
    }

    @Inject(method = "canHaveStatusEffect", at = @At("HEAD"), cancellable = true)
    private void relics$respectPoisonImmunity(class_1293 effect, CallbackInfoReturnable<Boolean> cir) {
        // method_5578 of 1 or more returns true at once and skips vanilla. A value of 0 goes on to
        // the Poison probe.
        if (effect.method_55654(ModEffects.TOXIC)) {
            // Amplified Toxic is always accepted.
            if (effect.method_5578() >= 1) {
                cir.setReturnValue(true);
                return;
            }
            // Entities that cannot receive Poison cannot receive base Toxic either.
            class_1309 entity = (class_1309) (Object) this;
            // Probes with a throwaway class_1294.field_5899 instance lasting 1 tick. A refusal
            // returns false; acceptance sets nothing, so the vanilla check still decides for
            // Toxic.
            if (!entity.method_6049(new class_1293(class_1294.field_5899, 1))) {
                cir.setReturnValue(false);
            }
        }
    }
}
