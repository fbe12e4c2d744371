package com.valteno.mixin;

import com.valteno.torkoal.TorkoalSmoke;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While Torkoal smoke blinds a mob, its AI tick is skipped: navigation stops,
 * its target is cleared and its movement input is zeroed.
 */
@Mixin(class_1308.class)
abstract class TorkoalSmokeMobMixin {

    @Inject(method = "tickNewAi", at = @At("HEAD"), cancellable = true)
    private void relics$smokeVision(CallbackInfo ci) {
        class_1308 mob = (class_1308)(Object)this;
        // Mobs that are not blinded run their AI normally.
        if (!TorkoalSmoke.blinded(mob)) return;
        mob.method_5942().method_6340();
        mob.method_5980(null);
        mob.method_5930(0f);
        mob.method_5938(0f);
        // Cancelling at HEAD skips the whole vanilla AI tick. The cleared target and zeroed speeds
        // keep the last tick's intent from carrying over.
        ci.cancel();
    }
}
