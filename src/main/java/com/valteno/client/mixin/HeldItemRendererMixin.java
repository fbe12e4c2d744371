/*
 * Adjusts vanilla's held-item bookkeeping and rendering for relic items, working through the
 * shadowed hand-stack and equip-progress fields it shares with vanilla. At the start of
 * updateHeldItems it copies the live hand stacks over the stored ones for several relics, so that
 * changes within the same relic do not look like a swap. At the end of that method it overwrites
 * the equip progress vanilla just computed for the drill and the off-hand axe. Around each
 * renderItem call it hands the rendering entity to the relic renderers, and it forces a neutral
 * first-person staff pose.
 */
package com.valteno.client.mixin;

import com.valteno.claw.ClawStackSync;
import com.valteno.client.render.BastiodonShieldRenderer;
import com.valteno.client.render.ClawitzerClawRenderer;
import com.valteno.client.render.ExcadrillDrillRenderer;
import com.valteno.client.render.MagmortarCannonRenderer;
import com.valteno.client.render.MagnetRenderContext;
import com.valteno.client.render.SneaslerClawsRenderer;
import com.valteno.client.render.StaffMouthTracker;
import com.valteno.client.render.TorkoalShellRenderer;
import com.valteno.item.ExcadrillDrillItem;
import com.valteno.item.GreninjaKunaiItem;
import com.valteno.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts held-item equip animations for relic items and hands the rendering entity
 * to the relic renderers while a held item is drawn.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
abstract class HeldItemRendererMixin {

    @Shadow private class_1799 field_4047; // main-hand stack
    @Shadow private class_1799 field_4048; // off-hand stack
    /**
     * Each progress is a current/previous pair that the renderer interpolates between, so each
     * injection sets the current value as a bounded step from the previous one.
     */
    @Shadow private float field_4052; // off-hand equip progress
    @Shadow private float field_4051; // previous off-hand equip progress
    @Shadow private float field_4043; // main-hand equip progress
    @Shadow private float field_4053; // previous main-hand equip progress

    /**
     * Keeps the drill fully raised in the main hand while the shown stack equals the
     * player's current main-hand stack.
     */
    @Inject(method = "updateHeldItems", at = @At("TAIL"))
    private void relics$stableDrillGrip(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // The drill is held up only while the tracked main-hand stack still equals the live one;
        // after a real swap, vanilla's own lowering and raising stay in effect.
        if (client.field_1724 != null && field_4047.method_31574(ModItems.EXCADRILL_DRILL)
                && class_1799.method_7973(field_4047, client.field_1724.method_6047())) {
            // Steps toward 1.0 by at most 0.4 per update: from a previous value of 0.3 the step is
            // clamp(0.7, -0.4, 0.4) = 0.4, giving 0.7, and the next update reaches 1.0.
            field_4043 = field_4053 + class_3532.method_15363(
                    1.0f - field_4053, -0.4f, 0.4f);
        }
    }

    /**
     * Drives the off-hand axe's equip progress from the attack cooldown, so it rises as the
     * charge builds.
     */
    @Inject(method = "updateHeldItems", at = @At("TAIL"))
    private void relics$offHandAxeCharge(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // With no player, or when method_3144 reports true, the method returns early and vanilla's
        // value stands for this update.
        if (client.field_1724 == null || client.field_1724.method_3144()) return;
        // Both the tracked and the live off-hand stacks must be the axe; otherwise vanilla's equip
        // progress is left alone.
        if (!field_4048.method_31574(ModItems.KLEAVOR_AXE)
                || !client.field_1724.method_6079().method_31574(ModItems.KLEAVOR_AXE)) return;

        float charge = client.field_1724.method_7261(1.0f);
        // Cubing the charge keeps the axe low until the charge is nearly full: a charge of 0.5
        // gives 0.125, and 0.9 gives about 0.73. If the tracked stack no longer equals the live
        // one, the target is 0 and the axe lowers.
        float target = class_1799.method_7973(field_4048, client.field_1724.method_6079())
                ? charge * charge * charge : 0.0f;

        // Uses the same 0.4-per-update limit as the drill grip, so the axe moves toward its target
        // over several updates instead of jumping.
        field_4052 = field_4051 + class_3532.method_15363(
                target - field_4051, -0.4f, 0.4f);
    }

    /**
     * Makes the entity being drawn the owner on every relic renderer for the length of the
     * original renderItem call, keeping each earlier owner so that a nested call hands it back
     * afterwards.
     */
    @WrapMethod(method = "renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/render/model/json/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
    private void valteNo$heldItemOwner(class_1309 entity, class_1799 stack,
                                               class_811 mode, boolean leftHanded,
                                               class_4587 matrices, class_4597 vertices, int light,
                                               Operation<Void> original) {
        class_1309 previousShield = BastiodonShieldRenderer.setOwner(entity);
        class_1309 previousCannon = MagmortarCannonRenderer.setOwner(entity);
        class_1309 previousClaw = ClawitzerClawRenderer.setOwner(entity);
        class_1309 previousDrill = ExcadrillDrillRenderer.setOwner(entity);
        class_1309 previousTorkoal = TorkoalShellRenderer.setOwner(entity);
        class_1309 previousSneasler = SneaslerClawsRenderer.owner(entity);
        class_1309 previous = StaffMouthTracker.setRenderOwner(entity);
        class_1309 previousMagnet = MagnetRenderContext.setOwner(entity);
        // The finally block restores all eight earlier owners even if the original call throws, so
        // this entity is not left as owner for later, unrelated draws.
        try {
            original.call(entity, stack, mode, leftHanded, matrices, vertices, light);
        } finally {
            StaffMouthTracker.setRenderOwner(previous);
            BastiodonShieldRenderer.setOwner(previousShield);
            MagmortarCannonRenderer.setOwner(previousCannon);
            ClawitzerClawRenderer.setOwner(previousClaw);
            ExcadrillDrillRenderer.setOwner(previousDrill);
            TorkoalShellRenderer.setOwner(previousTorkoal);
            SneaslerClawsRenderer.owner(previousSneasler);
            MagnetRenderContext.setOwner(previousMagnet);
        }
    }

    /**
     * Runs before vanilla compares the stored stacks with the live ones. Wherever a stored stack
     * is replaced by the live one, vanilla sees no change for that hand and does not restart the
     * equip animation.
     */
    @Inject(method = "updateHeldItems", at = @At("HEAD"))
    private void valteNo$ignoreShurikenEnergyReequip(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        class_1799 currentMainHand = client.field_1724.method_6047();
        class_1799 currentOffHand = client.field_1724.method_6079();
        // Kunai stacks that energyOnly reports as differing only in energy count as the same item.
        if (GreninjaKunaiItem.energyOnly(field_4047, currentMainHand)) {
            field_4047 = currentMainHand;
        }
        if (GreninjaKunaiItem.energyOnly(field_4048, currentOffHand)) {
            field_4048 = currentOffHand;
        }
        // The Torkoal shell here, and the water shuriken and magnet further down, are synced
        // whenever both stacks are that item, whatever else about them differs.
        if (field_4047.method_31574(ModItems.TORKOAL_SHELL)
                && currentMainHand.method_31574(ModItems.TORKOAL_SHELL)) {
            field_4047 = currentMainHand;
        }
        if (field_4048.method_31574(ModItems.TORKOAL_SHELL)
                && currentOffHand.method_31574(ModItems.TORKOAL_SHELL)) {
            field_4048 = currentOffHand;
        }
        // Drill stacks that differ only in damage, per damageOnly, are synced in either hand.
        if (ExcadrillDrillItem.damageOnly(field_4047, currentMainHand)) {
            field_4047 = currentMainHand;
        }
        if (ExcadrillDrillItem.damageOnly(field_4048, currentOffHand)) {
            field_4048 = currentOffHand;
        }
        // Claw stacks are synced only while an item is in use, and only for the hand that is using
        // it; outside that, a damage-only change still reaches vanilla's comparison.
        if (client.field_1724.method_6115()) {
            if (client.field_1724.method_6058() == class_1268.field_5808
                    && ClawStackSync.damageOnly(field_4047, currentMainHand)) {
                field_4047 = currentMainHand;
            }
            if (client.field_1724.method_6058() == class_1268.field_5810
                    && ClawStackSync.damageOnly(field_4048, currentOffHand)) {
                field_4048 = currentOffHand;
            }
        }
        if (field_4047.method_31574(ModItems.WATER_SHURIKEN)
                && currentMainHand.method_31574(ModItems.WATER_SHURIKEN)) {
            field_4047 = currentMainHand;
        }
        if (field_4047.method_31574(ModItems.MAGNEZONE_MAGNET)
                && currentMainHand.method_31574(ModItems.MAGNEZONE_MAGNET)) {
            field_4047 = currentMainHand;
        }
        if (field_4048.method_31574(ModItems.WATER_SHURIKEN)
                && currentOffHand.method_31574(ModItems.WATER_SHURIKEN)) {
            field_4048 = currentOffHand;
        }
        if (field_4048.method_31574(ModItems.MAGNEZONE_MAGNET)
                && currentOffHand.method_31574(ModItems.MAGNEZONE_MAGNET)) {
            field_4048 = currentOffHand;
        }
    }

    /**
     * Renders the Alolan Marowak staff in first person without any use-action pose.
     */
    @Redirect(method = "renderFirstPersonItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/item/ItemStack;getUseAction()Lnet/minecraft/util/UseAction;"))
    private class_1839 valteNo$keepNeutralFirstPersonStaffPose(
            class_1799 stack) {
        // For the staff, field_8952 is returned whatever the stack reports, so
        // renderFirstPersonItem takes no use-action branch for it. Every other stack keeps its own
        // use action.
        if (stack.method_31574(ModItems.ALOLAN_MAROWAK_STAFF)) return class_1839.field_8952;
        return stack.method_7976();
    }
}
