/*
 * Lets an attack run with the values held in an AxeAttackContext instead of the main-hand item.
 * While AxeAttackContext.current returns a context for this player, attack sees the context's
 * stack as its weapon and as every hand item. It also takes the context damage for
 * class_5134.field_23721 and the context duration as cooldown progress per tick, and records in
 * context.hit whether any damage call landed. relics$hand stores the hand of the current attack
 * and is shared through AxeCombatHand.
 */
package com.valteno.mixin;

import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.AxeCombatHand;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1320;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class AxePlayerMixin implements AxeCombatHand {
    /**
     * Defaults to field_5808 and is reset at the head of every attack.
     */
    @Unique private class_1268 relics$hand = class_1268.field_5808;

    /**
     * A value set here only lasts until the next attack head overwrites it.
     */
    @Override public void relics$attackHand(class_1268 hand) { relics$hand = hand; }
    @Override public class_1268 relics$attackHand() { return relics$hand; }

    @Inject(method = "attack", at = @At("HEAD"))
    private void relics$selectAttackHand(class_1297 target, CallbackInfo ci) {
        var context = AxeAttackContext.current((class_1657) (Object) this);
        // Without a context this falls back to field_5808, so an off-hand value from an earlier
        // attack never carries over.
        relics$hand = context == null ? class_1268.field_5808 : context.hand;
    }

    @Inject(method = "getWeaponStack", at = @At("HEAD"), cancellable = true)
    private void relics$weapon(CallbackInfoReturnable<class_1799> cir) {
        var context = AxeAttackContext.current((class_1657) (Object) this);
        // The result is replaced only while a context exists; otherwise the vanilla getWeaponStack
        // runs.
        if (context != null) cir.setReturnValue(context.stack);
    }

    @Inject(method = "getAttackCooldownProgressPerTick", at = @At("HEAD"), cancellable = true)
    private void relics$nativeCharge(CallbackInfoReturnable<Float> cir) {
        class_1657 player = (class_1657) (Object) this;
        var context = AxeAttackContext.current(player);
        // A context's duration takes priority. Without one, an off-hand attack with KLEAVOR_AXE in
        // method_6079 uses the duration computed for field_5810. Any other case keeps the vanilla
        // value.
        if (context != null) cir.setReturnValue(context.duration);
        else if (relics$hand == class_1268.field_5810 && player.method_6079().method_31574(ModItems.KLEAVOR_AXE))
            cir.setReturnValue(AxeAttackContext.duration(player, class_1268.field_5810));
    }

    @WrapOperation(method = "attack", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/entity/player/PlayerEntity;getAttributeValue(Lnet/minecraft/registry/entry/RegistryEntry;)D"))
    private double relics$weaponDamage(class_1657 player, class_6880<class_1320> attribute, Operation<Double> original) {
        var context = AxeAttackContext.current(player);
        // Only the field_23721 attribute is replaced; every other attribute lookup inside attack
        // reads normally.
        return context != null && attribute.equals(class_5134.field_23721) ? context.damage : original.call(player, attribute);
    }

    @WrapOperation(method = "attack", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/entity/player/PlayerEntity;getStackInHand(Lnet/minecraft/util/Hand;)Lnet/minecraft/item/ItemStack;"))
    private class_1799 relics$noMainSwordSweep(class_1657 player, class_1268 hand, Operation<class_1799> original) {
        var context = AxeAttackContext.current(player);
        // Under a context, every hand lookup inside attack gets the context stack, whichever hand
        // is asked for.
        return context == null ? original.call(player, hand) : context.stack;
    }

    @WrapOperation(method = "attack", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/entity/Entity;damage(Lnet/minecraft/entity/damage/DamageSource;F)Z"))
    private boolean relics$confirmedHit(class_1297 target, class_1282 source, float amount, Operation<Boolean> original) {
        // The original damage runs first. The OR keeps hit true once any damage call in the same
        // attack succeeded.
        boolean hit = original.call(target, source, amount);
        var context = AxeAttackContext.current((class_1657) (Object) this);
        if (context != null) context.hit |= hit;
        return hit;
    }
}
