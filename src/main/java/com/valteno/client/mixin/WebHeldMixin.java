/*
 * Wraps renderFirstPersonItem so that a stack of the Spidops web launcher, in either hand, is
 * drawn by SpidopsRenderer.firstPerson instead of the original method. Here the hand itself is
 * passed on rather than a derived arm side, and pitch is not forwarded.
 */
package com.valteno.client.mixin;

import com.valteno.client.render.SpidopsRenderer;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;

/** Draws the Web Launcher with its own first-person arm in place of the vanilla item. */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class WebHeldMixin {
    @WrapMethod(method = "renderFirstPersonItem")
    private void relics$webArm(
            class_742 p, float delta, float pitch, class_1268 hand, float swing,
            class_1799 stack, float equip, class_4587 m, class_4597 v,
            int light, Operation<Void> original) {
        if (stack.method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) {
            // The swing value is forwarded so the renderer can animate the arm; original is not
            // called, so nothing vanilla is drawn for that hand.
            SpidopsRenderer.firstPerson(p, hand, delta, swing, equip, m, v, light);
        } else {
            original.call(p, delta, pitch, hand, swing, stack, equip, m, v, light);
        }
    }
}
