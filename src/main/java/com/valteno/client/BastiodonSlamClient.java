/*
 * Keeps a per-entity slam animation state on the client and turns it into a pose weight and an
 * impact pulse for rendering. Server slam packets feed it, and so does a local readiness check for
 * the player. receive and tick both change the shared MOTIONS map, keyed by entity UUID. tick
 * eases each weight toward its phase's target and drops finished entries. weight, impact and pose
 * are read by renderers between ticks and interpolate with the partial tick. A change of client
 * world, or a disconnect, clears both the motions and the quake effects.
 */
package com.valteno.client;

import com.valteno.client.render.BastiodonQuakeEffects;
import com.valteno.client.render.BastiodonSlamPose;
import com.valteno.client.render.BastiodonSlamRenderer;
import com.valteno.client.render.RelicGuiContext;
import com.valteno.combat.BastiodonSlam;
import com.valteno.network.BastiodonSlamPayload;
import com.valteno.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_591;

@Environment(EnvType.CLIENT)
public final class BastiodonSlamClient {
    /**
     * Keyed by UUID, so a new packet for the same entity replaces its motion instead of adding a
     * second one.
     */
    private static final Map<UUID, Motion> MOTIONS = new HashMap<>();
    /**
     * Held only for an identity comparison against the client's current world in resetWorld.
     */
    private static Object world;

    @Environment(EnvType.CLIENT)
    private static final class Motion {
        final class_1309 owner;
        final class_1268 hand;
        int phase;
        /**
         * World time at which the current phase began; impact and the timers in tick measure from
         * here.
         */
        long start;
        /**
         * previous is last tick's weight and weight is this tick's, so renderers can interpolate
         * between the two.
         */
        float previous;
        float weight;

        Motion(class_1309 owner, class_1268 hand, int phase, long start) {
            this.owner = owner; this.hand = hand; this.phase = phase; this.start = start;
        }
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(BastiodonSlamPayload.ID, (payload, context) -> receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(BastiodonSlamClient::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            MOTIONS.clear(); BastiodonQuakeEffects.clear(); world = null;
        });
        WorldRenderEvents.AFTER_ENTITIES.register(BastiodonQuakeEffects::render);
        // Only player renderers get the slam feature layer.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 r) helper.register(new BastiodonSlamRenderer.Feature(r));
        });
    }

    private static void resetWorld(class_310 client) {
        // Compared by identity, so any change of world drops every motion tied to the old world's
        // entities.
        if (world != client.field_1687) { MOTIONS.clear(); BastiodonQuakeEffects.clear(); world = client.field_1687; }
    }

    private static void receive(BastiodonSlamPayload payload) {
        class_310 client = class_310.method_1551(); resetWorld(client);
        if (client.field_1687 == null) return;
        // The quake effect plays even when the entity itself is not loaded on this client.
        if (payload.phase() == BastiodonSlam.IMPACT) BastiodonQuakeEffects.impact(payload.position(), payload.power());
        if (client.field_1687.method_8469(payload.entity()) instanceof class_1309 entity) {
            // A STOP for an entity with no running motion has nothing to fade, so it is ignored.
            Motion old = MOTIONS.get(entity.method_5667()); if (payload.phase() == BastiodonSlam.STOP && old == null) return;
            Motion next = new Motion(entity, payload.offHand()
                    ? class_1268.field_5810 : class_1268.field_5808, payload.phase(), client.field_1687.method_8510());
            // A new phase continues from the old weight so the pose does not jump; with no earlier
            // motion, IMPACT starts fully posed at 1 and other phases at 0.
            next.previous = next.weight = old == null ? payload.phase() == BastiodonSlam.IMPACT ? 1 : 0 : old.weight;
            MOTIONS.put(entity.method_5667(), next);
        }
    }

    private static void tick(class_310 client) {
        resetWorld(client); if (client.field_1687 == null) return;
        // The local player gets a FALL motion as soon as the slam can be prepared, without waiting
        // for a packet.
        if (client.field_1724 != null && !MOTIONS.containsKey(client.field_1724.method_5667())
                && BastiodonSlam.canPrepare(client.field_1724)) MOTIONS.put(client.field_1724.method_5667(), new Motion(
                client.field_1724, client.field_1724.method_6058(), BastiodonSlam.FALL, client.field_1687.method_8510()));
        MOTIONS.values().removeIf(motion -> {
            // A motion is dropped at once if its owner is removed or dead, or if the shield has
            // left the tracked hand.
            if (motion.owner.method_31481() || !motion.owner.method_5805() || !motion.owner.method_5998(motion.hand).method_31574(ModItems.BASTIODON_SHIELD)) return true;
            motion.previous = motion.weight;
            // Only players are checked for aiming; when a player stops aiming during FALL, the
            // phase turns to STOP and its timer restarts.
            if (motion.phase == BastiodonSlam.FALL && motion.owner instanceof class_1657 player && !BastiodonSlam.aiming(player)) {
                motion.phase = BastiodonSlam.STOP;
                motion.start = client.field_1687.method_8510();
            }
            // The target is 1 through FALL and for the first 3 ticks of IMPACT, otherwise 0.
            float target = motion.phase == BastiodonSlam.FALL
                || motion.phase == BastiodonSlam.IMPACT && client.field_1687.method_8510() - motion.start < 3L ? 1 : 0;
            // A FALL that is on the ground more than 8 ticks after it started also relaxes to 0.
            if (motion.phase == BastiodonSlam.FALL && motion.owner.method_24828()
                    && client.field_1687.method_8510() - motion.start > 8L) target = 0;
            // The weight moves at most 0.18 per tick, so a full fade from 1 takes six ticks: 0.82,
            // 0.64, 0.46, 0.28, 0.10, then 0.
            motion.weight = class_3532.method_15348(motion.weight, target, 0.18F);
            // Requiring previous to be 0 as well keeps the entry one more tick, so the
            // interpolated pose reaches 0 before removal.
            return target == 0 && motion.weight == 0 && motion.previous == 0;
        });
        BastiodonQuakeEffects.tick(client);
    }

    public static class_1268 hand(class_1309 entity) {
        // Null when the entity has no motion.
        Motion motion = MOTIONS.get(entity.method_5667()); return motion == null ? null : motion.hand;
    }

    public static float weight(class_1309 entity, float delta) {
        // Zero while a relic GUI context is active, keeping the slam pose out of it.
        if (entity == null || RelicGuiContext.active()) return 0;
        Motion motion = MOTIONS.get(entity.method_5667());
        // The owner check rejects a different entity instance with the same UUID; the result is
        // interpolated between the two weights by the partial tick delta.
        return motion != null && motion.owner == entity ? class_3532.method_16439(delta, motion.previous, motion.weight) : 0;
    }

    public static float impact(class_1309 entity, float delta) {
        Motion motion = MOTIONS.get(entity.method_5667());
        if (motion == null || motion.phase != BastiodonSlam.IMPACT) return 0;
        // t runs from 0 to 1 over the 9 ticks after the IMPACT phase began, partial tick included.
        float t = class_3532.method_15363((entity.method_37908().method_8510() - motion.start + delta)
                / 9.0F, 0, 1);
        // sin(t*pi)*(1-t) is 0 at both ends and leans early; at t = 0.5 it gives 1 * 0.5 = 0.5.
        return (float) Math.sin(t * Math.PI) * (1 - t);
    }

    public static void pose(class_1309 entity, class_591<?> model, float delta) {
        // Leaves the model untouched when there is no slam weight.
        float weight = weight(entity, delta); if (weight <= 0) return;
        BastiodonSlamPose.apply(model, weight, impact(entity, delta));
    }
}
