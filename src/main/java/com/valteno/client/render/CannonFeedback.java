/*
 * Tracks Magmortar cannon shots and charging on the client, keyed by entity UUID. Each received
 * shot is stored with its world-tick start, hand and clamped power, and any charge loop for that
 * entity is stopped. The per-tick pass expires shots after ten ticks and drops finished sounds.
 * Every fourth tick it also starts one charge loop per nearby charging player. Rendering code
 * reads the stored shots through shot, age and animateArm. All state is wiped whenever the
 * client's world object changes, so no shot or sound outlives its world.
 */
package com.valteno.client.render;

import com.valteno.combat.MagmortarCharge;
import com.valteno.network.CannonShotPayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_742;

/** Client-side feedback for the Magmortar cannon.
 *
 *  <p>Received shots drive a ten-tick recoil of the firing arm, and every nearby player charging the cannon gets a
 *  looping charge sound whose pitch and volume follow the charge. */
@Environment(EnvType.CLIENT)
public final class CannonFeedback {

    /** Entity UUID to its most recently received shot. */
    private static final HashMap<UUID, Shot> SHOTS = new HashMap<>();
    /**
     * At most one live charge loop per player UUID; containsKey checks keep it that way.
     */
    private static final HashMap<UUID, ChargeSound> SOUNDS = new HashMap<>();
    /**
     * The world the maps belong to, compared by identity in syncWorld.
     */
    private static class_638 world;

    private CannonFeedback() {}

    public static void receive(CannonShotPayload payload) {
        class_310 client = class_310.method_1551();
        syncWorld(client);
        // Power must be finite before clamping, because clamping does not turn NaN into a number.
        if (world == null || !Float.isFinite(payload.power())) return;
        class_1297 entity = world.method_8469(payload.entityId());
        if (entity == null) return;
        // A newer shot from the same entity replaces the older one and restarts its ten-tick
        // window.
        SHOTS.put(entity.method_5667(), new Shot(world.method_8510(),
                payload.offHand() ? class_1268.field_5810 : class_1268.field_5808,
                Math.clamp(payload.power(), 0.0F, 1.0F)));
        // The shot ends the charge, so its looping sound is stopped right away rather than on its
        // own next tick.
        ChargeSound sound = SOUNDS.remove(entity.method_5667());
        if (sound != null) client.method_1483().method_4870(sound);
    }

    private static void syncWorld(class_310 client) {
        if (world == client.field_1687) return;
        // Sounds are stopped before the maps are cleared, or the loops would keep playing with
        // nothing left to stop them.
        for (ChargeSound sound : SOUNDS.values()) client.method_1483().method_4870(sound);
        SHOTS.clear();
        SOUNDS.clear();
        world = client.field_1687;
    }

    public static void tick(class_310 client) {
        syncWorld(client);
        if (world == null) return;
        // A shot started at tick 100 expires at tick 110. A world time below the start, for
        // example after time is set back, also drops it.
        SHOTS.values().removeIf(shot -> world.method_8510() < shot.start
                || world.method_8510() - shot.start >= 10);
        SOUNDS.values().removeIf(class_1101::method_4793);
        // Every fourth tick, start a charge loop for each nearby player charging the cannon.
        if ((world.method_8510() & 3) != 0 || client.field_1724 == null) return;
        for (class_742 player : world.method_18456()) {
            // Squared distance against 32² (1024) avoids a square root; players beyond 32 blocks,
            // not charging, or already looping are skipped.
            if (player.method_5858(client.field_1724) > 32.0 * 32.0 || !charging(player)
                    || SOUNDS.containsKey(player.method_5667())) continue;
            ChargeSound sound = new ChargeSound(player);
            SOUNDS.put(player.method_5667(), sound);
            client.method_1483().method_4873(sound);
        }
    }
    /**
     * A live shot counts as not charging. This stops the loop and blocks a new one until the shot
     * expires ten ticks later.
     */
    private static boolean charging(class_1309 entity) {
        return entity.method_5805() && entity.method_6115() && entity.method_6030().method_31574(ModItems.MAGMORTAR_CANNON)
                && !SHOTS.containsKey(entity.method_5667());
    }

    /**
     * Returns the shot only when the rendered hand is the firing hand and both that hand's item
     * and the given stack are the cannon; otherwise null.
     */
    public static Shot shot(class_1309 entity, class_1799 stack, class_1268 renderedHand) {
        if (entity == null || world == null || entity.method_37908() != world) return null;
        Shot shot = SHOTS.get(entity.method_5667());
        return shot != null && shot.hand == renderedHand && entity.method_5998(shot.hand).method_31574(ModItems.MAGMORTAR_CANNON)
                && stack.method_31574(ModItems.MAGMORTAR_CANNON)
                ? shot : null;
    }

    /**
     * Elapsed ticks plus partial tick; with no shot or world it returns 100, well past the
     * ten-tick recoil window.
     */
    public static float age(Shot shot) {
        return shot != null && world != null
                ? world.method_8510() - shot.start + class_310.method_1551().method_60646().method_60637(false)
                : 100;
    }

    public static void animateArm(class_1309 entity, class_591<?> model) {
        Shot shot = SHOTS.get(entity.method_5667());
        if (shot == null || entity.method_37908() != world
                || !entity.method_5998(shot.hand).method_31574(ModItems.MAGMORTAR_CANNON)) return;
        float age = age(shot);
        float kick = MagmortarCharge.kick(age, shot.power);
        // Past ten ticks the arm is left as the model posed it.
        if (age >= 10) return;
        class_1306 side = shot.hand == class_1268.field_5808
                ? entity.method_6068() : entity.method_6068().method_5928();
        class_630 arm = side == class_1306.field_6183 ? model.field_3401 : model.field_27433;
        // Weight stays 1 for the first four ticks, then falls linearly to 0 at tick 10; at age 7
        // it is (10 - 7) / 6 = 0.5.
        float weight = age < 4 ? 1 : class_3532.method_15363((10 - age) / 6.0F, 0, 1);
        // Blends pitch toward -π/2 plus the pitch of part field_3398, then subtracts the recoil
        // kick scaled by 0.46.
        arm.field_3654 = class_3532.method_16439(weight, arm.field_3654, -1.5707964F + model.field_3398.field_3654) - 0.46F * kick;
        arm.field_3675 = class_3532.method_16439(weight, arm.field_3675, model.field_3398.field_3675);
        // Roll fades out in proportion to the weight, so at full weight it is zeroed.
        arm.field_3674 *= 1 - weight;
        (side == class_1306.field_6183 ? model.field_3486 : model.field_3484).method_17138(arm);
    }

    @Environment(EnvType.CLIENT)
    private static final class ChargeSound extends class_1101 {
        private final class_1309 player;

        /**
         * Starts repeating with no delay, at volume 0.12 and pitch 0.55, at the player's position,
         * until its first tick updates them.
         */
        ChargeSound(class_1309 player) {
            super(ModSounds.MAGMORTAR_CHARGE, class_3419.field_15248, class_5819.method_43047());
            this.player = player;
            field_5446 = true;
            field_5451 = 0;
            field_5442 = 0.12F;
            field_5441 = 0.55F;
            field_5439 = player.method_23317();
            field_5450 = player.method_23320();
            field_5449 = player.method_23321();
        }

        @Override
        public void method_16896() {
            var client = class_310.method_1551();
            // Ends the loop once the player is removed, is in another world, or stops charging,
            // which includes having a recorded shot.
            if (player.method_31481() || player.method_37908() != client.field_1687 || !charging(player)) {
                method_24876();
                return;
            }
            float power = MagmortarCharge.power(player.method_6048());
            field_5441 = MagmortarCharge.chargePitch(power);
            // Volume rises with power from 0.25 to 0.8; at power 0.5 it is 0.525. The position
            // follows the player each tick.
            field_5442 = 0.25F + 0.55F * power;
            field_5439 = player.method_23317();
            field_5450 = player.method_23320();
            field_5449 = player.method_23321();
        }
    }

    /**
     * start is the world tick at receipt; power is already clamped to 0..1.
     */
    @Environment(EnvType.CLIENT)
    public record Shot(long start, class_1268 hand, float power) {}
}
