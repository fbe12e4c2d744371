/*
 * Adjusts the arm pose that setAngles computes for the player model when relic items are involved.
 * At HEAD it saves field_3447 and zeroes it for a Sneasler-ready player, an Excadrill drill in the
 * method_6047 stack, or an active Aegis, dagger or bone throw in either hand. At TAIL it writes
 * the saved value back and lets each relic client or renderer override the arms. A rider of a
 * Gholdengo board gets only the hoverboard pose. Last, while a Marowak staff, Magmortar cannon or
 * Clawitzer claw is in use, the using arm is raised level and turned with the head.
 */
package com.valteno.client.mixin;

import com.valteno.client.AegisClient;
import com.valteno.client.BastiodonSlamClient;
import com.valteno.client.BoneClient;
import com.valteno.client.DaggerClient;
import com.valteno.client.HoverboardClient;
import com.valteno.client.KunaiClient;
import com.valteno.client.WebClient;
import com.valteno.client.render.BastiodonShieldRenderer;
import com.valteno.client.render.CannonFeedback;
import com.valteno.client.render.ExcadrillDrillRenderer;
import com.valteno.client.render.SneaslerClawsRenderer;
import com.valteno.combat.SneaslerCombat;
import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses the vanilla hand swing while relic weapons are active, lets the relic
 * renderers pose the arms, and holds charged staves and cannons level with the view.
 * Players riding a Gholdengo board get the hoverboard pose instead.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_591.class)
abstract class PlayerEntityModelMixin {
    /**
     * Holds field_3447 as read at HEAD so the TAIL hook can write it back; the zeroing therefore
     * affects only the vanilla pose math in between, and later code sees the real value.
     */
    @Unique
    private float relics$savedSwing;

    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void relics$restoreClawPose(class_1309 entity, float limbAngle,
            float limbDistance, float age, float yaw, float pitch, CallbackInfo ci) {
        // Runs before the vanilla posing and before the TAIL hook calls
        // SneaslerClawsRenderer.arms.
        SneaslerClawsRenderer.restoreArms((class_591<?>) (Object) this);
        var model = (class_591<?>) (Object) this;
        relics$savedSwing = model.field_3447;
        if (entity instanceof class_1657 combatant && SneaslerCombat.ready(combatant))
            model.field_3447 = 0.0F;
        // Only the stack from method_6047 is checked, so a drill in the other slot leaves
        // field_3447 untouched.
        if (entity.method_6047().method_31574(ModItems.EXCADRILL_DRILL))
            model.field_3447 = 0.0F;
        // Either hand being active is enough to zero the value.
        if (AegisClient.active(entity, class_1268.field_5808) || AegisClient.active(entity, class_1268.field_5810))
            model.field_3447 = 0.0F;
        if (DaggerClient.active(entity, class_1268.field_5808) || DaggerClient.active(entity, class_1268.field_5810))
            model.field_3447 = 0.0F;
        if (BoneClient.throwing(entity, class_1268.field_5808) || BoneClient.throwing(entity, class_1268.field_5810))
            model.field_3447 = 0.0F;
    }

    @Inject(
        method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V",
        at = @At("TAIL")
    )
    private void valteNo$holdActiveStaffHorizontally(
        class_1309 entity,
        float limbAngle,
        float limbDistance,
        float animationProgress,
        float headYaw,
        float headPitch,
        CallbackInfo callbackInfo
    ) {
        ((class_591<?>) (Object) this).field_3447 = relics$savedSwing;
        // Returns before every other relic pose, so a board rider's arms come only from
        // HoverboardClient and the staff or cannon raise below is never applied.
        if (entity.method_5854() instanceof GholdengoBoardEntity) {
            HoverboardClient.pose(entity, (class_591<?>) (Object) this);
            return;
        }
        BastiodonShieldRenderer.animateArm(entity, (class_591<?>) (Object) this);
        SneaslerClawsRenderer.arms(entity, (class_591<?>) (Object) this);
        CannonFeedback.animateArm(entity, (class_591<?>) (Object) this);
        ExcadrillDrillRenderer.animateArm(entity, (class_591<?>) (Object) this);
        // animationProgress minus the tick counter field_6012 leaves the fraction into the current
        // tick, e.g. 120.4 - 120 = 0.4; clamping keeps a counter that has run ahead or behind
        // inside 0 to 1.
        float delta = Math.clamp(animationProgress - entity.field_6012, 0.0F, 1.0F);
        AegisClient.arms(entity, (class_591<?>) (Object) this, delta);
        BoneClient.arms(entity, (class_591<?>) (Object) this, delta);
        DaggerClient.arms(entity, (class_591<?>) (Object) this, delta);
        // Kunai and web poses take class_742, so only entities of that type receive them.
        if (entity instanceof class_742 player) {
            KunaiClient.arms(player, (class_591<?>) (Object) this, delta);
            WebClient.arms(player, (class_591<?>) (Object) this, delta);
        }
        BastiodonSlamClient.pose(entity, (class_591<?>) (Object) this, delta);

        // The level hold below applies only while method_6115 reports an item in use.
        if (!entity.method_6115()) {
            return;
        }

        if (!entity.method_6030().method_31574(ModItems.ALOLAN_MAROWAK_STAFF)
            && !entity.method_6030().method_31574(ModItems.MAGMORTAR_CANNON)
            && !entity.method_6030().method_31574(ModItems.CLAWITZER_CLAW)) {
            return;
        }

        // The active hand field_5808 maps to the entity's method_6068 arm; any other hand maps to
        // that arm's opposite.
        class_1306 arm = entity.method_6058() == class_1268.field_5808 ? entity.method_6068() : entity.method_6068().method_5928();
        var model = (class_591<?>) (Object) this;

        class_630 heldArm = arm == class_1306.field_6183 ? model.field_3401 : model.field_27433;
        class_630 heldSleeve = arm == class_1306.field_6183 ? model.field_3486 : model.field_3484;

        // A pitch of -PI/2 swings the arm from hanging down to pointing straight ahead.
        heldArm.field_3654 = -(float) (Math.PI / 2.0D);
        if (entity.method_6030().method_31574(ModItems.MAGMORTAR_CANNON)
            || entity.method_6030().method_31574(ModItems.CLAWITZER_CLAW)
            || entity.method_6030().method_31574(ModItems.EXCADRILL_DRILL)) {
            // Adding the head's pitch tilts the raised arm with the view, e.g. head pitch -0.3
            // gives about -1.871.
            heldArm.field_3654 += model.field_3398.field_3654;
        }
        // Yaw follows the head so the arm points where the player looks; roll is cleared so no
        // earlier pose leaves the arm twisted.
        heldArm.field_3675 = model.field_3398.field_3675;
        heldArm.field_3674 = 0.0F;
        // Copies the final arm transform to the sleeve; it must come after all arm changes or the
        // outer layer would lag behind the arm.
        heldSleeve.method_17138(heldArm);
    }
}
