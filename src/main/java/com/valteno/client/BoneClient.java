/*
 * Tracks client-side throw animations per entity from server throw packets, and sends the local
 * player's left/right steering while a bone is in use. Each packet starts a Motion whose starting
 * pose is sampled from the motion it replaces, so phases chain without jumps. The end-of-tick
 * handler sends steering and expires motions. The query methods decide, per hand, whether a motion
 * or an ongoing use drives the pose, and arms writes that pose into a biped model's arm and
 * sleeve.
 */
package com.valteno.client;

import com.valteno.client.render.AegisArmPoses;
import com.valteno.combat.BoneThrow;
import com.valteno.network.BoneSteerPayload;
import com.valteno.network.BoneThrowPayload;
import com.valteno.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class BoneClient {
    @Environment(EnvType.CLIENT)
    private record Motion(int id, long start, class_1268 hand, int phase, BoneAnimation.Pose from) {}
    private static final Map<UUID, Motion> MOTIONS = new HashMap<>();
    /**
     * Cached once so arms does not build the array on every call.
     */
    private static final class_1268[] HANDS = class_1268.values();
    // 2 means no steering input has been sent yet.
    private static int previous = 2;

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(BoneThrowPayload.ID, (payload, context) -> {
            if (context.client().field_1687 == null) return;
            class_1297 entity = context.client().field_1687.method_8469(payload.entity());
            if (entity == null) return;
            Motion old = MOTIONS.get(entity.method_5667());
            // With no earlier motion, the start pose is estimated from power scaled by the full
            // charge time; otherwise it is the old motion's pose at its current age.
            BoneAnimation.Pose from = old == null ? BoneAnimation.charge(payload.power() * BoneThrow.FULL_CHARGE_TICKS)
                    : sample(old, context.client().field_1687.method_8510() - old.start);
            MOTIONS.put(entity.method_5667(), new Motion(entity.method_5628(), context.client().field_1687.method_8510(),
                    payload.offHand() ? class_1268.field_5810 : class_1268.field_5808, payload.phase(), from));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {MOTIONS.clear(); previous = 2;});
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Without a world, all state resets so the next steering input is sent fresh.
            if (client.field_1687 == null) {MOTIONS.clear(); previous = 2; return;}
            sendSteer(client, false);
            // Entries go when the id no longer resolves to the same UUID, the entity dies, or the
            // phase outlives its track: 72010 ticks for charge, 20 for release, 12 otherwise.
            MOTIONS.entrySet().removeIf(entry -> {Motion motion = entry.getValue(); class_1297 entity = client.field_1687.method_8469(motion.id);
                return entity == null || !entity.method_5667().equals(entry.getKey()) || !entity.method_5805()
                        || client.field_1687.method_8510() - motion.start > (motion.phase == 0 ? 72010
                        : motion.phase == 3 ? 20 : 12);});
        });
    }

    /**
     * Gives -1 for left only, 1 for right only, and 0 for neither or both.
     */
    public static int direction(boolean left, boolean right) {return (right ? 1 : 0) - (left ? 1 : 0);}

    public static void sendSteer(class_310 client, boolean finalInput) {
        // Steering is sent only while the local player is using the bone; otherwise previous
        // returns to 2, which no direction equals, so the next use sends at once.
        if (client.field_1724 == null || !client.field_1724.method_6115()
                || !client.field_1724.method_6030().method_31574(ModItems.MAROWAK_BONE)) { previous = 2; return; }
        int direction = direction(client.field_1690.field_1913.method_1434(), client.field_1690.field_1849.method_1434());
        // Sent on a final input, on a change, or on every fifth tick of world time even when
        // unchanged.
        if (finalInput || direction != previous || client.field_1687.method_8510() % 5 == 0)
            ClientPlayNetworking.send(new BoneSteerPayload(direction));
        previous = direction;
    }

    public static boolean active(class_1309 entity, class_1268 hand) {
        Motion motion = MOTIONS.get(entity.method_5667());
        // An empty hand still counts, since the bone leaves the hand once it is thrown.
        return motion != null && motion.hand == hand && (entity.method_5998(hand).method_7960()
                || entity.method_5998(hand).method_31574(ModItems.MAROWAK_BONE));
    }

    public static boolean justThrown(class_1309 entity, class_1268 hand) {
        // True right after a throw: phase 1 with the hand already empty.
        Motion motion = MOTIONS.get(entity.method_5667()); return motion != null && motion.hand == hand
                && motion.phase == 1 && entity.method_5998(hand).method_7960();
    }

    public static boolean throwing(class_1309 entity, class_1268 hand) {
        // Covers both a tracked motion and a charge that has no motion yet because use is still
        // held.
        return active(entity, hand) || entity.method_6115() && entity.method_6058() == hand
                && entity.method_6030().method_31574(ModItems.MAROWAK_BONE);
    }

    private static BoneAnimation.Pose sample(Motion motion, float age) {
        // Phase 0 charges, 3 releases and 1 follows through; any other phase fades from the start
        // pose to REST over 6 ticks.
        return switch (motion.phase) {
            case 0 -> BoneAnimation.charge(age);
            case 3 -> BoneAnimation.release(motion.from, age);
            case 1 -> BoneAnimation.follow(age);
            default -> BoneAnimation.blend(motion.from, BoneAnimation.REST, age / 6);
        };
    }

    public static BoneAnimation.Pose pose(class_1309 entity, class_1268 hand, float delta) {
        Motion motion = MOTIONS.get(entity.method_5667());
        // The motion age includes the partial tick so the pose moves smoothly between ticks.
        if (active(entity, hand)) return sample(motion, entity.method_37908().method_8510() - motion.start + delta);
        // Without an active motion, a bone being used in this hand is posed from its use time.
        return entity.method_6115() && entity.method_6058() == hand
                && entity.method_6030().method_31574(ModItems.MAROWAK_BONE)
                ? BoneAnimation.charge(entity.method_6048() + delta) : BoneAnimation.REST;
    }

    public static void arms(class_1309 entity, class_591<?> model, float delta) {
        // Early exit for entities with no motion and no bone in either hand.
        if (!MOTIONS.containsKey(entity.method_5667()) && !entity.method_6047().method_31574(ModItems.MAROWAK_BONE)
                && !entity.method_6079().method_31574(ModItems.MAROWAK_BONE)) return;
        for (class_1268 hand : HANDS) if (active(entity, hand) || entity.method_5998(hand).method_31574(ModItems.MAROWAK_BONE)) {
            BoneAnimation.Pose pose = pose(entity, hand, delta); if (pose.weight() <= 0) continue;
            // The off hand is taken as the side opposite the main arm.
            boolean left = (hand == class_1268.field_5808 ? entity.method_6068() : entity.method_6068().method_5928()) == class_1306.field_6182;
            class_630 arm = left ? model.field_27433 : model.field_3401;
            // The vanilla arm angles become a quaternion that is slerped toward the throw rotation
            // by the pose weight, so weight 0 keeps the vanilla arm.
            Quaternionf rotation = new Quaternionf().rotationZYX(arm.field_3674, arm.field_3675, arm.field_3654).slerp(
                    BoneAnimation.thirdPerson(left, model.field_3398.field_3675, model.field_3398.field_3654, pose), pose.weight());
            Vector3f angles = AegisArmPoses.modelAngles(rotation, new Vector3f());
            // The sleeve copies the arm so the outer layer follows it.
            arm.field_3654 = angles.x; arm.field_3675 = angles.y; arm.field_3674 = angles.z; (left
                    ? model.field_3484 : model.field_3486).method_17138(arm);
        }
    }
}
