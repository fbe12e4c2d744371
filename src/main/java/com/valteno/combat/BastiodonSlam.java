/*
 * Tracks a shield dive for each player from arming to impact and mirrors its phase to clients. At
 * the end of every server tick, tick() arms a Flight in FLIGHTS once canPrepare() holds and sends
 * FALL, or drops the Flight with STOP once active() fails. land() resolves the impact: it checks
 * the claimed fall and the slab under the feet, records a Landing so a repeat in the same tick
 * does nothing, damages entities in a cylinder and sends IMPACT. Both UUID-keyed maps are purged
 * each tick, on disconnect and on server stop.
 */
package com.valteno.combat;

import com.valteno.network.BastiodonSlamPayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/** Server-side shield-dive state, impact and flight sync. */
public final class BastiodonSlam {
    /**
     * Smallest fall, compared against field_6017 and against the claimed fall, that arms or lands
     * a dive; power() measures from this value.
     */
    public static final float MIN_FALL = 4.0f;
    public static final float AIM_PITCH = 55.0f;
    /**
     * Phase codes sent in BastiodonSlamPayload: FALL on arming, STOP when a flight ends without
     * impact, IMPACT from land().
     */
    public static final int STOP = 0;
    public static final int FALL = 1;
    public static final int IMPACT = 2;

    /**
     * Hand and stack are kept by reference, so active() ends the dive when another stack object is
     * used, even one of the same item.
     */
    private record Flight(class_3222 player, class_1268 hand, class_1799 stack) {}

    /**
     * tick holds the level's method_8510() at impact, so land() can ignore a repeat within that
     * tick.
     */
    private record Landing(class_3222 player, long tick) {}

    private static final Map<UUID, Flight> FLIGHTS = new HashMap<UUID, Flight>();

    private static final Map<UUID, Landing> LANDINGS = new HashMap<UUID, Landing>();

    private BastiodonSlam() {}

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(BastiodonSlamPayload.ID, BastiodonSlamPayload.CODEC);

        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            for (class_3222 player : server.method_3760().method_14571())
                tick(player);
            FLIGHTS.values().removeIf((Flight flight) -> flight.player.method_31481() || !flight.player.method_5805());
            // Landings older than 20 ticks of their level's time are dropped; land() only tests
            // for an equal tick, so older entries have no further effect.
            LANDINGS.values().removeIf((Landing landing) -> landing.player.method_31481()
                    || landing.player.method_37908().method_8510() - landing.tick > 20L);
        });
        ServerPlayConnectionEvents.DISCONNECT.register(
                (class_3244 handler, MinecraftServer server) -> {
                    FLIGHTS.remove(handler.field_14140.method_5667());
                    LANDINGS.remove(handler.field_14140.method_5667());
                });
        ServerLifecycleEvents.SERVER_STOPPED.register((MinecraftServer server) -> {
            FLIGHTS.clear();
            LANDINGS.clear();
        });
        // An observer that starts tracking a diver missed the FALL sent at arming, so it gets one
        // now; the identity test skips a record left by an older player object with the same UUID.
        EntityTrackingEvents.START_TRACKING.register((class_1297 entity, class_3222 observer) -> {
            Flight flight = FLIGHTS.get(entity.method_5667());
            if (flight != null && flight.player == entity)
                ServerPlayNetworking.send(observer, packet(flight.player, FALL, 0.0f, flight.hand));
        });
    }

    /**
     * Shared gate for arming, keeping and landing a dive: every state check must pass, the stack
     * from method_6030() must be the shield with no cooldown, and method_36455() must reach
     * AIM_PITCH.
     */
    public static boolean aiming(class_1657 player) {
        return player.method_5805() && !player.method_7325() && !player.method_31549().field_7479
                && !player.method_5765() && !player.method_6128() && !player.method_5799()
                && !player.method_5771() && !player.method_6101() && player.method_6115()
                && player.method_6030().method_31574(ModItems.BASTIODON_SHIELD)
                && !player.method_7357().method_7904(ModItems.BASTIODON_SHIELD)
                && player.method_36455() >= AIM_PITCH;
    }

    /**
     * Needs the Flight of this exact player object, aiming(), and the hand and stack object
     * captured at arming; a fresh stack of the same item fails the == test.
     */
    public static boolean active(class_1657 player) {
        Flight flight = FLIGHTS.get(player.method_5667());
        return flight != null && flight.player == player && aiming(player)
                && player.method_6058() == flight.hand
                && player.method_6030() == flight.stack;
    }

    /**
     * Spreads the 12 blocks above MIN_FALL over 0..1: fall 4 gives 0, fall 10 gives 0.5, and fall
     * 16 or more gives 1.
     */
    public static float power(float fall) {
        return class_3532.method_15363((fall - MIN_FALL) / 12.0f, 0.0f, 1.0f);
    }

    public static float radius(float power) {
        return 4.0f + 2.0f * power;
    }

    /**
     * Base 6 plus a piecewise bonus that is continuous at 3 and 8: fall 2 gives 14, fall 4 gives
     * 20, fall 5 gives 22, fall 10 gives 30, and each block past 8 adds 1.
     */
    public static float damageForFallDistance(float fall) {
        if (!Float.isFinite(fall) || fall < 0.0f)
            return 0.0f; // malformed input gets no damage at all, not the 6-damage minimum
        float bonus;
        if (fall <= 1.5f)
            bonus = 0.0f;
        else if (fall <= 3.0f)
            bonus = fall * 4.0f;
        else if (fall <= 8.0f)
            bonus = 12.0f + (fall - 3.0f) * 2.0f;
        else
            bonus = 22.0f + (fall - 8.0f);
        return 6.0f + bonus;
    }

    public static boolean canPrepare(class_1657 player) {
        if (!aiming(player) || player.method_24828() || player.field_6017 < 0.6f
                || player.method_18798().field_1351 > 0.02)
            return false;
        if (player.field_6017 >= MIN_FALL)
            return true;
        // Count the open air below the player towards the fall that is still to come.
        class_243 from = player.method_19538();
        // The ray reaches MIN_FALL blocks straight down, so it adds at most 4: field_6017 1.0 with
        // a hit 3.2 below totals 4.2 and arms, while a hit 2.5 below totals 3.5 and does not.
        class_3965 ray = player.method_37908().method_17742(new class_3959(from, from.method_1031(0.0, -MIN_FALL, 0.0),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1347, player));
        double verifiedFall = from.field_1351 - ray.method_17784().field_1351 + player.field_6017;
        return verifiedFall >= MIN_FALL;
    }

    /**
     * A stale flight is cancelled first, so its STOP goes out before the new FALL when the player
     * now aims with another stack.
     */
    public static void tick(class_3222 player) {
        if (FLIGHTS.containsKey(player.method_5667()) && !active(player))
            cancel(player);
        if (player.method_24828() || player.method_5799() || player.method_5771()) {
            cancel(player);
            return;
        }
        if (!active(player) && canPrepare(player)) {
            FLIGHTS.put(player.method_5667(), new Flight(player, player.method_6058(), player.method_6030()));
            send(player, FALL, 0.0f, player.method_6058());
        }
    }

    /**
     * Removing first makes STOP go out at most once per flight, naming the hand stored at arming;
     * repeated calls send nothing.
     */
    public static void cancel(class_3222 player) {
        Flight flight = FLIGHTS.remove(player.method_5667());
        if (flight != null)
            send(player, STOP, 0.0f, flight.hand);
    }

    /**
     * Returns true when an impact happens or already happened this tick; the claim must be finite
     * and at least MIN_FALL, and NaN fails isFinite before the comparison.
     */
    public static boolean land(class_3222 player, float claimedFall) {
        if (!aiming(player) || !Float.isFinite(claimedFall) || claimedFall < MIN_FALL)
            return false;
        class_3218 level = player.method_51469();
        AABB_CHECK:
        {
            // The slab runs from 0.12 below the bounding box floor to 0.01 above it, inset 0.02 on
            // each horizontal side, so it covers only what lies under the box.
            class_238 footprint = player.method_5829();
            // Nothing solid just below the feet means this is not a real landing.
            if (level.method_8587(player,
                    new class_238(footprint.field_1323 + 0.02, footprint.field_1322 - 0.12, footprint.field_1321 + 0.02,
                            footprint.field_1320 - 0.02, footprint.field_1322 + 0.01, footprint.field_1324 - 0.02))) {
                return false;
            }
        }
        Landing previous = LANDINGS.get(player.method_5667());
        // A repeat call in the same tick by the same player object reports success with no second
        // blast or packet.
        if (previous != null && previous.player == player && previous.tick == level.method_8510())
            return true;
        LANDINGS.put(player.method_5667(), new Landing(player, level.method_8510()));
        // The flight is removed directly rather than through cancel(), so a landed dive sends
        // IMPACT and no STOP.
        FLIGHTS.remove(player.method_5667());
        // E.g. claimedFall 10 gives power 0.5, radius 5 and base damage 30.
        float power = power(claimedFall);
        float r = radius(power);
        float impactDamage = damageForFallDistance(claimedFall);
        class_1799 shield = player.method_6030();
        class_1282 source = level.method_48963().method_48802(player);
        class_243 eye = player.method_19538().method_1031(0.0, 0.35, 0.0);
        for (class_1309 e : level.method_8390(class_1309.class, player.method_5829().method_1009(r, 1.5, r),
                (class_1309 candidate) ->
                candidate != player && candidate.method_5805() && !candidate.method_7325())) {
            double dx = e.method_23317() - player.method_23317(), dz = e.method_23321() - player.method_23321();
            // The selection volume is the blast cylinder. The box expansion above is only a
            // prefilter and must not widen damage/launch to corner-adjacent mobs.
            if (dx * dx + dz * dz > r * r || Math.abs(e.method_23318() - player.method_23318()) > 2.5
                    || player.method_5722(e)
                    || (e instanceof class_1657 other && !player.method_7256(other)))
                continue;
            // Targets hidden behind blocks or fluids are spared.
            class_243 chest = e.method_19538().method_1031(0.0, Math.min(1.0, e.method_17682() * 0.55), 0.0);
            // The ray aims min(1.0, 0.55 × height) above the target's position, which is 0.99 for
            // height 1.8; any result type other than field_1333 spares the target.
            if (level.method_17742(new class_3959(eye, chest, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, player))
                    .method_17783() != class_239.class_240.field_1333)
                continue;
            // The method_60160 value is scaled by the claimed fall: a return of 0.5 at fall 10
            // adds 5, making 35.
            float enchantedDamage = impactDamage
                    + claimedFall * class_1890.method_60160(level, shield, e, source, 0.0f);
            // The pushes apply only when method_5643 returns true; at power 0.5 the strength is
            // 1.1 and the lift 0.17.
            if (e.method_5643(source, enchantedDamage)) {
                e.method_6005(0.8 + 0.6 * power, -dx, -dz);
                e.method_5762(0.0, 0.12 + 0.1 * power, 0.0);
                e.field_6037 = true;
            }
        }
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                ModSounds.BASTIODON_QUAKE, player.method_5634(), 1.5f + power * 0.5f, 1.0f - power * 0.15f);
        send(player, IMPACT, power, player.method_6058());
        return true;
    }

    private static BastiodonSlamPayload packet(class_3222 player, int phase, float power,
            class_1268 hand) {
        return new BastiodonSlamPayload(player.method_5628(), phase, hand == class_1268.field_5810,
                player.method_19538(), power);
    }

    private static void send(class_3222 player, int phase, float power, class_1268 hand) {
        BastiodonSlamPayload payload = packet(player, phase, power, hand);
        // IMPACT reaches every player within 128 blocks, whether tracking or not; the seer test
        // stops the diver from getting its copy twice.
        if (phase == IMPACT) {
            for (class_3222 seer : PlayerLookup.around(player.method_51469(), player.method_19538(), 128.0))
                if (seer != player)
                    ServerPlayNetworking.send(seer, payload);
            ServerPlayNetworking.send(player, payload);
        } else {
            for (class_3222 seer : PlayerLookup.tracking(player))
                ServerPlayNetworking.send(seer, payload);
            ServerPlayNetworking.send(player, payload);
        }
    }
}
