/*
 * Hands landings to BastiodonSlam.land for server players. When it returns true for the fall
 * distance, handleFallDamage is cancelled and reports false. Otherwise, and for any player that is
 * not a class_3222, vanilla fall handling runs.
 */
package com.valteno.mixin;

import com.valteno.combat.BastiodonSlam;

import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
abstract class BastiodonSlamMixin {
    @Inject(method = "handleFallDamage", at = @At("HEAD"), cancellable = true)
    private void relics$shieldLanding(float distance, float multiplier, class_1282 source,
            CallbackInfoReturnable<Boolean> ci) {
        if ((Object) this instanceof class_3222 player && BastiodonSlam.land(player, distance))
            ci.setReturnValue(false);
    }
}
