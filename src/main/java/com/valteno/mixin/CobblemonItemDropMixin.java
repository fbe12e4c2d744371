/*
 * Lets relic drops carry their own components on Cobblemon's ItemDropEntry. @Pseudo together with
 * require = 0 keeps loading from failing when that class or method is absent. Both setters write
 * the same field, so the later call wins and only one form is ever held. getComponents returns the
 * stored value in place of its own whenever one is set.
 */
package com.valteno.mixin;

import com.valteno.compat.RelicDropComponents;
import com.google.gson.JsonElement;

import net.minecraft.class_9323;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.cobblemon.mod.common.api.drop.ItemDropEntry", remap = false)
public abstract class CobblemonItemDropMixin implements RelicDropComponents {
    @Unique
    private Object relics$components;

    @Override
    public void relics$setComponents(class_9323 components) {
        relics$components = components;
    }

    @Override
    public void relics$setJsonComponents(JsonElement components) {
        relics$components = components;
    }

    @Inject(method = "getComponents", at = @At("HEAD"), cancellable = true, require = 0)
    private void relics$customComponents(CallbackInfoReturnable<Object> cir) {
        if (relics$components != null) cir.setReturnValue(relics$components);
    }
}
