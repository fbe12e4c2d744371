package com.valteno.mixin;

import com.valteno.torkoal.TorkoalLavaFloat;

import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every item entity to {@link TorkoalLavaFloat} at the end of its tick.
 */
@Mixin(class_1542.class)
abstract class TorkoalItemEntityMixin {

    /**
     * Runs at TAIL, after the item's own motion this tick. No item entity is filtered out here.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void relics$floatShell(CallbackInfo ci) {
        TorkoalLavaFloat.tick((class_1542) (Object) this);
    }
}
