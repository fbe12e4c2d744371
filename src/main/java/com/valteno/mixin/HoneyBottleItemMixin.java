/*
 * Injects at the return of class_4480's finishUsing, after the item's own handling, and leaves the
 * returned stack as vanilla produced it.
 */
package com.valteno.mixin;

import com.valteno.registry.ModEffects;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_4480;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drinking a honey bottle removes the Toxic status effect.
 */
@Mixin(class_4480.class)
public abstract class HoneyBottleItemMixin {
    @Inject(method = "finishUsing", at = @At("RETURN"))
    private void relics$honeyCuresToxic(class_1799 stack, class_1937 world, class_1309 user, CallbackInfoReturnable<class_1799> cir) {
        // Skipped on the client, so only the server world changes effects. It runs whether or not
        // the user had Toxic.
        if (!world.field_9236) user.method_6016(ModEffects.TOXIC);
    }
}
