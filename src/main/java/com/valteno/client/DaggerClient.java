/*
 * Keeps one dagger Motion per entity UUID. Motions are started by DaggerThrowPayload messages and
 * pruned at the end of each client tick or on disconnect. Each Motion records its start tick, hand
 * and phase, and the pose the previous motion had reached, so a new phase blends from where the
 * arm was. Renderers call arms, which samples the current pose with the frame delta and rotates
 * the matching arm part toward DaggerAnimation.thirdPerson.
 */
package com.valteno.client;

import com.valteno.client.render.AegisArmPoses;
import com.valteno.network.DaggerThrowPayload;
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
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class DaggerClient {

    /**
     * UUID keys guard against reused entity ids; the stored entityId is used only to look the
     * entity up.
     */
    private static final Map<UUID, Motion> MOTIONS = new HashMap<>();

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(DaggerThrowPayload.ID, (p, context) -> {
            if (context.client().field_1687 == null) {
                return;
            }
            var entity = context.client().field_1687.method_8469(p.entity());
            if (entity == null) {
                return;
            }
            var old = MOTIONS.get(entity.method_5667());
            // The old motion is sampled at its whole-tick age with no frame delta. With no old
            // motion, the rest pose of lift 0, extend 0 and recovery 1 is used.
            var from = old == null ? new DaggerAnimation.Pose(0.0f, 0.0f, 1.0f)
                    : sample(old, context.client().field_1687.method_8510() - old.start);
            MOTIONS.put(entity.method_5667(),
                    new Motion(entity.method_5628(), context.client().field_1687.method_8510(),
                            p.offHand() ? class_1268.field_5810 : class_1268.field_5808,
                            p.phase(), from));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> MOTIONS.clear());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no world there is nothing to animate, so every motion is dropped.
            if (client.field_1687 == null) {
                MOTIONS.clear();
            } else {
                MOTIONS.entrySet().removeIf(e -> {
                    var m = e.getValue();
                    var entity = client.field_1687.method_8469(m.entityId);
                    // Drop motions whose entity is gone, replaced or dead, or whose phase timed out (in ticks).
                    return entity == null || !entity.method_5667().equals(e.getKey())
                            || !entity.method_5805()
                            || client.field_1687.method_8510() - m.start > (m.phase == 0 ? 72020 : m.phase == 1 ? 10 : m.phase == 2 ? 6 : 20);
                });
            }
        });
    }

    /**
     * The motion's stored hand must match the hand asked about.
     */
    public static boolean active(class_1309 e, class_1268 hand) {
        Motion m = MOTIONS.get(e.method_5667());
        // Only while the hand is empty or still holds the dagger.
        return m != null && m.hand == hand
                && (e.method_5998(hand).method_7960() || e.method_5998(hand).method_31574(ModItems.SEVIPER_DAGGER));
    }

    /**
     * True only for the first 8 ticks of phase 1, which is shorter than phase 1's 10-tick
     * lifetime.
     */
    public static boolean released(class_1309 e) {
        Motion m = MOTIONS.get(e.method_5667());
        return m != null && m.phase == 1 && e.method_37908().method_8510() - m.start < 8L;
    }

    /**
     * Phase 0 ignores from. Phase 1 starts DaggerAnimation.sample at age 5, skipping the lift, and
     * at age 10 reaches sample(15), which is all zero. Phase 3 eases from toward full extend over
     * 3 ticks. Phase 2, and any other phase, eases toward all zero over 6 ticks.
     */
    private static DaggerAnimation.Pose sample(Motion m, float age) {
        return switch (m.phase) {
            case 0 -> DaggerAnimation.charge(age);
            case 1 -> DaggerAnimation.sample(5.0f + age);
            case 3 -> DaggerAnimation.blend(m.from, new DaggerAnimation.Pose(0f, 1f, 1f), age / 3.0f);
            default -> DaggerAnimation.blend(m.from, new DaggerAnimation.Pose(0f, 0f, 0f), age / 6.0f);
        };
    }

    public static DaggerAnimation.Pose pose(class_1309 e, float delta) {
        Motion m = MOTIONS.get(e.method_5667());
        if (m == null) {
            // sample(16) is Pose(0, 0, 0), so without a motion nothing is lifted or extended.
            return DaggerAnimation.sample(16.0f);
        }
        // Adding delta gives a fractional age between ticks, for smooth frames.
        float age = e.method_37908().method_8510() - m.start + delta;
        return sample(m, age);
    }

    public static void arms(class_1309 e, class_572<?> model, float delta) {
        for (class_1268 hand : class_1268.values()) {
            if (!active(e, hand)) {
                continue;
            }
            var pose = pose(e, delta);
            // For field_5808 the side comes from method_6068, and for the other hand from its
            // method_5928 result; left means that side equals field_6182.
            boolean left = (hand == class_1268.field_5808 ? e.method_6068() : e.method_6068().method_5928()) == class_1306.field_6182;
            float side = left ? -1.0f : 1.0f;
            class_630 arm = left ? model.field_27433 : model.field_3401;
            var target = DaggerAnimation.thirdPerson(left, model.field_3398.field_3675,
                    model.field_3398.field_3654, pose);
            // The slerp fraction is min(1, 2 * max(lift, extend)) times recovery. Lift 0.3 gives
            // 0.6; in the fade, extend 0.46 with recovery 0.5 gives 0.92 * 0.5 = 0.46, so the arm
            // returns to its own angles.
            float weight = Math.max(pose.lift(), pose.extend());
            // The arm's current angles are built in ZYX order from field_3674, field_3675 and
            // field_3654. modelAngles turns the blended result back into x, y and z, which are
            // written to the same fields.
            var result = new Quaternionf().rotationZYX(arm.field_3674, arm.field_3675, arm.field_3654)
                    .slerp(target,
                            Math.clamp(weight * 2.0f, 0.0f, 1.0f) * pose.recovery());
            Vector3f angles = AegisArmPoses.modelAngles(result, new Vector3f());
            arm.field_3654 = angles.x;
            arm.field_3675 = angles.y;
            arm.field_3674 = angles.z;
            // Only class_591 models then get method_17138 on field_3484 or field_3486, chosen by
            // the same side, with the updated arm.
            if (model instanceof class_591<?> player) {
                (left ? player.field_3484 : player.field_3486).method_17138(arm);
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private record Motion(int entityId, long start, class_1268 hand, int phase, DaggerAnimation.Pose from) {
    }
}
