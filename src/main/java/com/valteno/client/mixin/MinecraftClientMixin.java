package com.valteno.client.mixin;

import com.valteno.client.SneaslerClient;
import com.valteno.combat.AxeCombatHand;
import com.valteno.combat.SneaslerCombat;
import com.valteno.item.RelicFrameInteraction;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes the use and attack keys for the relic weapons.
 *
 * Use: relic frame interactions in the crosshair go through to vanilla; with the Sneasler
 * claws selected, the main-hand item is used instead; with the axe in the off hand, vanilla
 * item use is cancelled.
 *
 * Attack: with the Sneasler claws selected, the claw attack runs instead; otherwise the main
 * hand is recorded as the attacking hand, and with the axe in the main hand, vanilla's attack
 * is skipped unless a block is targeted.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
abstract class MinecraftClientMixin {

    @Inject(method = "doItemUse", at = @At("HEAD"), cancellable = true)
    private void valteNo$axeRightClick(CallbackInfo info) {
        class_310 client = (class_310) (Object) this;
        class_746 player = client.field_1724;
        // Checked first. A frame interaction allowed for either hand returns without cancelling,
        // so vanilla handles it ahead of the claw and axe rules.
        if (player != null && client.field_1765 instanceof class_3966 entityHit
                && (RelicFrameInteraction.allows(player, class_1268.field_5808, entityHit.method_17782())
                || RelicFrameInteraction.allows(player, class_1268.field_5810, entityHit.method_17782()))) {
            return;
        }
        // With the claws selected, vanilla use is always cancelled. The main-hand item is used
        // instead, but only when no item is already in use and the interaction manager exists.
        if (player != null && SneaslerCombat.selected(player)) {
            info.cancel();
            if (!player.method_6115() && client.field_1761 != null)
                client.field_1761.method_2919(player, class_1268.field_5808);
            return;
        }
        // An off-hand axe cancels vanilla use for both hands. Spectators are exempt.
        if (player != null && !player.method_7325()
                && player.method_6079().method_31574(ModItems.KLEAVOR_AXE)) {
            info.cancel();
            if (player.method_6115()) return;
            return;
        }
    }

    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void valteNo$axeLeftClick(CallbackInfoReturnable<Boolean> info) {
        class_310 client = (class_310) (Object) this;
        class_746 player = client.field_1724;
        // The claw attack returns before the hand is recorded, so it is never logged as a
        // main-hand attack.
        if (player != null && SneaslerCombat.selected(player)) {
            SneaslerClient.attack(client);
            info.setReturnValue(false);
            return;
        }
        // record the main hand as the attacking hand
        if (player != null) ((AxeCombatHand) player).relics$attackHand(class_1268.field_5808);
        // With the axe in the main hand, only block targets reach vanilla, so mining still works
        // while misses and entity hits are skipped. The hand was already recorded above either
        // way.
        if (player != null && !player.method_7325()
                && player.method_6047().method_31574(ModItems.KLEAVOR_AXE)
                && (client.field_1765 == null
                || client.field_1765.method_17783() != class_239.class_240.field_1332)) {
            info.setReturnValue(false);
            return;
        }
    }
}
