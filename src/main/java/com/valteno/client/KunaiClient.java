/*
 * Keeps three maps in step with client events. FLIGHTS stores each loaded kunai's last position,
 * from which a tick handler spawns a water wake along the segment just moved. PREPARATIONS records
 * the charge that visual observes while a player draws back. GESTURES holds throw animations keyed
 * by entity id. release predicts a local throw, and a later KunaiEffectPayload either confirms it
 * through KunaiThrowAnimation.acknowledge using the recorded charge, or carries a burst that
 * clears the player's entries and plays splash particles and the substitute sound. The maps are
 * cleared on disconnect and pruned by age and on entity unload.
 */
package com.valteno.client;

import com.valteno.client.render.KunaiThrowAnimation;
import com.valteno.combat.KunaiFlightPath;
import com.valteno.combat.KunaiSubstitution;
import com.valteno.entity.GreninjaKunaiEntity;
import com.valteno.item.GreninjaEnergy;
import com.valteno.network.KunaiEffectPayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_591;
import net.minecraft.class_742;

/// Client side of the Greninja Kunai: throw animation prediction, water wake
/// particles and substitute effects.
@Environment(EnvType.CLIENT)
public final class KunaiClient {
    /**
     * A charge seen while a player draws back, with the world tick it was seen at and which hand;
     * it sets the power of the next confirmed throw.
     */
    @Environment(EnvType.CLIENT)
    private record Preparation(long tick, boolean offhand, float power) {}
    /**
     * Keyed by entity id; filled by release's prediction or by payloads, and dropped after 40
     * ticks.
     */
    private static final Map<Integer, KunaiThrowAnimation.Release> GESTURES = new HashMap<>();
    private static final Map<Integer, Preparation> PREPARATIONS = new HashMap<>();
    /**
     * Identity-keyed, mapping each kunai object to its position at the last tick, which is the
     * start of the next wake segment.
     */
    private static final IdentityHashMap<GreninjaKunaiEntity, class_243> FLIGHTS = new IdentityHashMap<>();
    /**
     * Set by use() and cleared by the tick handler once the binding it checks is up.
     */
    private static boolean held;

    public static void initialize() {
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                { GESTURES.clear(); PREPARATIONS.clear(); FLIGHTS.clear(); held = false; });
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Seeding the position on load makes the first wake segment start where the kunai
            // appeared.
            if (entity instanceof GreninjaKunaiEntity kunai) FLIGHTS.put(kunai, entity.method_19538());
        });
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof GreninjaKunaiEntity kunai) FLIGHTS.remove(kunai);
            // Runs for every unloaded entity, so a player leaving view also loses its gesture and
            // preparation.
            GESTURES.remove(entity.method_5628());
            PREPARATIONS.remove(entity.method_5628());
        });
        // Trails a wake behind each loaded kunai, at most 96 particles per tick
        // and only within 128 blocks of the camera.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null) {
                FLIGHTS.clear();
                return;
            }
            // The budget is shared across all kunai in iteration order, which IdentityHashMap
            // leaves unspecified, so with many kunai some may get no wake in a tick.
            int budget = 96;
            var flights = FLIGHTS.entrySet().iterator();
            while (flights.hasNext()) {
                var entry = flights.next();
                var kunai = entry.getKey();
                if (kunai.method_31481() || kunai.method_37908() != client.field_1687) {
                    flights.remove();
                    continue;
                }
                class_243 from = entry.getValue(), to = kunai.method_19538();
                // The position is stored even when the wake is skipped below, so an anchored or
                // distant kunai does not later produce one long segment.
                entry.setValue(to);
                if (kunai.anchored() || client.field_1773.method_19418().method_19326()
                        .method_1025(to) > 128 * 128) continue;
                // A move of 1.0 block gives ceil(2.5) = 3 particles and takes 3 from the budget;
                // the range check above compares squared distance with 128 * 128 = 16384.
                int count = Math.min(budget, KunaiWaterEffects.wakeCount(from.method_1022(to)));
                budget -= count;
                for (int i = 0; i < count; i++) {
                    var emission = KunaiWaterEffects.wake(from, to, i, count);
                    var position = emission.position();
                    var velocity = emission.velocity();
                    client.field_1687.method_8466(ModParticles.KUNAI_WAKE, true,
                            position.field_1352, position.field_1351, position.field_1350,
                            velocity.field_1352, velocity.field_1351, velocity.field_1350);
                }
            }
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // held resets whenever the binding is up, even with no world loaded.
            if (!client.field_1690.field_1904.method_1434()) held = false;
            if (client.field_1687 == null) return;
            // Drop gestures older than 40 ticks and preparations older than 20.
            GESTURES.values().removeIf(gesture -> gesture.age(client.field_1687.method_8510()) > 40);
            PREPARATIONS.values().removeIf(
                    preparation -> client.field_1687.method_8510() - preparation.tick > 20);
        });

        ClientPlayNetworking.registerGlobalReceiver(KunaiEffectPayload.ID, (packet,
                                                                            context) -> {
            if (context.client().field_1687 == null) return;
            var level = context.client().field_1687;
            if (packet.burst()) {
                GESTURES.remove(packet.playerId());
                PREPARATIONS.remove(packet.playerId());
            } else {
                // The preparation is used only for the same hand and if seen within 20 ticks;
                // otherwise the throw animates at 0.65 power, and it is removed either way.
                Preparation preparation = PREPARATIONS.remove(packet.playerId());
                float power = preparation != null
                        && preparation.offhand == packet.offhand()
                        && level.method_8510() - preparation.tick <= 20
                        ? preparation.power : 0.65F;
                // Adds the partial tick so the gesture's clock matches the render-time values that
                // release and visual use.
                double now = level.method_8510()
                        + context.client().method_60646().method_60637(false);
                // Passing the current gesture lets acknowledge reconcile it with a throw release
                // already predicted.
                GESTURES.put(packet.playerId(), KunaiThrowAnimation.acknowledge(
                        GESTURES.get(packet.playerId()), now, packet.offhand(), power));
            }
            if (packet.burst()) {
                // An empty path falls back to a straight line from position to destination, both
                // raised 0.8 blocks.
                var path = packet.path().isEmpty()
                        ? List.of(packet.position().method_1031(0, 0.8, 0), packet.destination().method_1031(0, 0.8, 0))
                        : packet.path();
                KunaiWaterEffects.burst(path, level.field_9229::method_43058, emission -> {
                    var position = emission.position();
                    var velocity = emission.velocity();
                    level.method_8466(ModParticles.KUNAI_SPLASH, true, position.field_1352, position.field_1351, position.field_1350,
                            velocity.field_1352, velocity.field_1351, velocity.field_1350);
                });
                // The thrower hears the substitute sound at the listener; everyone else hears it
                // at the point of the path nearest the camera.
                if (context.client().field_1724 != null
                        && context.client().field_1724.method_5628() == packet.playerId()) {
                    context.client().method_1483().method_4873(
                            teleportSound(ModSounds.KUNAI_SUBSTITUTE.method_14833()));
                } else {
                    class_243 listener = context.client().field_1773.method_19418()
                            .method_19326();
                    class_243 point = KunaiFlightPath.nearest(path, listener);
                    level.method_8486(point.field_1352, point.field_1351, point.field_1350,
                            ModSounds.KUNAI_SUBSTITUTE, class_3419.field_15248, 1.1f, 1, false);
                }
            }
        });
    }

    /// Plays `source` relative to the listener, without attenuation.
    public static class_1113 teleportSound(class_2960 source) {
        // Volume 1.1 and pitch 1 at relative offset 0, 0, 0, so the sound sits on the listener.
        return new class_1109(source, class_3419.field_15248, 1.1f, 1, class_1113.method_43221(),
                false, 0, class_1113.class_1114.field_5478, 0, 0, 0, true);
    }

    public static boolean use() {
        var client = class_310.method_1551();
        // Returns false with no player or world, with a screen open, or when method_7325 is true;
        // held is left unchanged in those cases.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null || client.field_1724.method_7325()) return false;
        boolean wasHeld = held;
        // held is set even when no kunai is in either hand, so switching to a kunai mid-hold
        // already counts as held.
        held = true;
        // Only true once use was already held on an earlier call.
        return wasHeld && (client.field_1724.method_6047().method_31574(ModItems.GRENINJA_KUNAI)
                || client.field_1724.method_6079().method_31574(ModItems.GRENINJA_KUNAI));
    }

    public static void release(class_1657 player) {
        var client = class_310.method_1551();
        // Acts only for the local player, with no screen open, once the binding is released while
        // an item is still in use.
        if (player != client.field_1724 || client.field_1687 == null || client.field_1755 != null
                || client.field_1690.field_1904.method_1434() || !player.method_6115()) return;
        var stack = player.method_6030();
        var hand = player.method_6058();
        // Predict the throw only when the kunai is still in the using hand, not
        // already in flight, and has enough energy.
        if (!stack.method_31574(ModItems.GRENINJA_KUNAI) || stack != player.method_5998(hand)
                || stack.method_57825(ModComponents.KUNAI_IN_FLIGHT, false)
                || (!player.method_7337()
                && GreninjaEnergy.get(stack) < KunaiSubstitution.TOTAL_COST)) return;
        // Records the throw at the render-time tick with the charge reached so far, and the
        // inventory's field_7545 value, which visual compares as the slot.
        float delta = client.method_60646().method_60637(false);
        GESTURES.put(player.method_5628(), new KunaiThrowAnimation.Release(client.field_1687.method_8510() + delta,
                hand == class_1268.field_5810, KunaiThrowAnimation.charge(player.method_6048() + delta),
                false, player.method_31548().field_7545));
    }

    @Environment(EnvType.CLIENT)
    public record Visual(float power, float age, boolean gesturing) {}

    public static Visual visual(class_742 player, class_1268 hand, float delta) {
        var gesture = GESTURES.get(player.method_5628());
        // A gesture shows only for its own hand and before it expires; for the main hand the slot
        // must also be unknown (negative) or unchanged.
        if (gesture != null && gesture.offhand() == (hand == class_1268.field_5810) && !gesture.expired(
                player.method_37908().method_8510() + delta)
                && (hand == class_1268.field_5810 || gesture.slot() < 0
                || gesture.slot() == player.method_31548().field_7545)) {
            return new Visual(gesture.power(), gesture.age(player.method_37908().method_8510() + delta), true);
        }
        if (player.method_6115() && player.method_6058() == hand
                && player.method_6030().method_31574(ModItems.GRENINJA_KUNAI)) {
            float power = KunaiThrowAnimation.charge(player.method_6048() + delta);
            // Drawing a charging player stores its current charge, which the receiver later uses
            // as the confirmed throw's power.
            PREPARATIONS.put(player.method_5628(), new Preparation(player.method_37908().method_8510(),
                    hand == class_1268.field_5810, power));
            // An age of -1 marks a charging pose with no throw running.
            return new Visual(power, -1, true);
        }
        return new Visual(0, -1, false);
    }

    public static void arms(class_742 player, class_591<?> model, float delta) {
        for (var hand : class_1268.values()) {
            if (!player.method_5998(hand).method_31574(ModItems.GRENINJA_KUNAI)) continue;
            var visual = visual(player, hand, delta);
            if (!visual.gesturing()) continue;
            // Hands are main and off, the model's arms are left and right: a
            // left-handed player's off hand is the right arm and vice versa.
            boolean left = (hand == class_1268.field_5808 ? player.method_6068()
                    : player.method_6068().method_5928()) == class_1306.field_6182;
            KunaiThrowAnimation.thirdPerson(model, left, visual.power(), visual.age(), player.method_36455());
        }
    }

    private KunaiClient() {}
}
