/*
 * Server-side combat for the claw item: a client payload cycles the mode stored on the stack, fire
 * handles the BUBBLE and HYDRO_PUMP shots, and dash starts an Aqua Jet that an end-of-tick hook
 * advances through tickDash until it stops. Two static maps keyed by player UUID hold the shared
 * state: DASHES holds each active jet and SWITCHED the world time of the last mode switch, and
 * disconnect and server stop clear both. Hits go through canHit, blocked and push, and each action
 * sends a ClawEffectPayload to nearby players. The payload types and hooks exist only after
 * initialize has run.
 */
package com.valteno.claw;

import com.valteno.ValteNo;
import com.valteno.entity.ClawBubbleEntity;
import com.valteno.item.ClawitzerClawItem;
import com.valteno.network.ClawEffectPayload;
import com.valteno.network.ClawModePayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2743;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

/** Runs mode switching, ranged modes, and Aqua Jet as one server-authoritative combat system. */
public final class ClawCombat {
    /**
     * Jet length in ticks: jetLimit gives 100 while player.method_5799() is true and 30 otherwise.
     */
    public static final int MAX_JET_TICKS = 100;
    public static final int LAND_JET_TICKS = 30;
    public static final class_3414 BUBBLE = sound("claw.bubble");
    public static final class_3414 HYDRO = sound("claw.hydro");
    public static final class_3414 POP = sound("claw.pop");
    /**
     * Active jets by player UUID. An entry lives from dash until stopDash removes it, or until the
     * tick hook fails to find the player, the player disconnects or the server stops.
     */
    private static final Map<UUID, Dash> DASHES = new HashMap<>();
    /**
     * World time of each player's last accepted mode switch, used to reject a switch less than 2
     * ticks after the previous one.
     */
    private static final Map<UUID, Long> SWITCHED = new HashMap<>();

    public static int jetLimit(class_1657 player) { return player.method_5799() ? MAX_JET_TICKS : LAND_JET_TICKS; }

    /**
     * Builds a sound event for the mod id, registers it through class_2378.method_10230 and
     * returns the registered value; it runs while the static fields initialize.
     */
    private static class_3414 sound(String name) {
        class_2960 id = ValteNo.id(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    public static void initialize() {
        PayloadTypeRegistry.playC2S().register(ClawModePayload.ID, ClawModePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClawEffectPayload.ID, ClawEffectPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ClawModePayload.ID, (payload, context) ->
                switchMode(context.player(), payload));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Copying the keys to an array first lets tickDash, through stopDash, and the null
            // branch remove entries without disturbing the loop.
            for (UUID id : DASHES.keySet().toArray(UUID[]::new)) {
                class_3222 player = server.method_3760().method_14602(id);
                if (player == null) DASHES.remove(id);
                else tickDash(player);
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            DASHES.remove(handler.field_14140.method_5667());
            SWITCHED.remove(handler.field_14140.method_5667());
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { DASHES.clear(); SWITCHED.clear(); });
    }

    /**
     * Cycles the claw in the chosen hand by one step. It rejects a direction other than 1 or -1, a
     * player for whom method_6115 or method_7325 is true, a stack that is not the claw, and a
     * switch within 2 world ticks of the last one. On success it writes the new ordinal, stamps
     * SWITCHED and shows the localized mode name.
     */
    public static boolean switchMode(class_3222 player, ClawModePayload packet) {
        if (packet.direction() != 1 && packet.direction() != -1 || player.method_6115() || player.method_7325()) return false;
        class_1268 hand = packet.offHand() ? class_1268.field_5810 : class_1268.field_5808;
        class_1799 stack = player.method_5998(hand);
        long now = player.method_37908().method_8510();
        if (!stack.method_31574(ModItems.CLAWITZER_CLAW)
                || now - SWITCHED.getOrDefault(player.method_5667(), Long.MIN_VALUE / 2) < 2) return false;
        // next wraps around, so direction -1 from BUBBLE gives AQUA_JET.
        ClawMode mode = ClawitzerClawItem.mode(stack).next(packet.direction());
        stack.method_57379(ModComponents.CLAW_MODE, mode.ordinal());
        SWITCHED.put(player.method_5667(), now);
        player.method_7353(class_2561.method_43469("tooltip.cobblemon_relics.claw_mode",
                new Object[]{class_2561.method_43471("claw_mode.cobblemon_relics." + mode.id)}), true);
        return true;
    }

    /**
     * A target is valid when it is not the owner, method_5805 is true and method_7325 is false; a
     * target that is a player also needs owner.method_7256(target) to be true.
     */
    public static boolean canHit(class_1657 owner, class_1309 target) {
        return target != owner && target.method_5805() && !target.method_7325()
                && (!(target instanceof class_1657 targetPlayer) || owner.method_7256(targetPlayer));
    }

    /**
     * Adds to the current velocity instead of replacing it, sets field_6037, and for a server
     * player sends a class_2743 packet at once over that player's connection.
     */
    public static void impulse(class_1297 entity, class_243 amount) {
        entity.method_18799(entity.method_18798().method_1019(amount));
        entity.field_6037 = true;
        if (entity instanceof class_3222 player) player.field_13987.method_14364(new class_2743(player));
    }

    /**
     * Horizontal knockback plus lift, both scaled by 1 minus the field_23718 attribute value. At
     * power 0.4 with attribute value 0, the horizontal speed is 0.65 + 1.55 * 0.4 = 1.27 and the
     * lift is 0.18 + 0.25 * 0.4 = 0.28; an attribute value of 1 cancels both.
     */
    public static void push(class_1309 target, class_243 direction, float power) {
        double resistance = target.method_45325(class_5134.field_23718);
        class_243 horizontal = new class_243(direction.field_1352, 0, direction.field_1350).method_1029();
        impulse(target, horizontal.method_1021((0.65 + 1.55 * power) * (1 - resistance))
                .method_1031(0, (0.18 + 0.25 * power) * (1 - resistance), 0));
    }

    /**
     * Fires one charged shot in BUBBLE or HYDRO_PUMP mode. It returns with nothing spent when
     * field_9236 is set, when the player fails the state checks, when the stack is not the claw or
     * when the item is on cooldown. AQUA_JET goes through dash instead.
     */
    public static void fire(class_1657 player, class_1799 stack, class_1268 hand, float power) {
        if (player.method_37908().field_9236 || player.method_7325() || !player.method_5805() || player.method_5765()
                || !stack.method_31574(ModItems.CLAWITZER_CLAW) || player.method_7357().method_7904(stack.method_7909())) return;
        ClawMode mode = ClawitzerClawItem.mode(stack);
        if (mode == ClawMode.AQUA_JET) return;
        // Power is clamped to 0..1 because it scales speed, recoil, radius and damage.
        power = Math.clamp(power, 0, 1);
        class_243 look = player.method_5828(1).method_1029();
        // Horizontal unit vector perpendicular to the yaw from method_36454, used to shift the
        // muzzle to the side.
        class_243 right = new class_243(-Math.cos(Math.toRadians(player.method_36454())), 0, -Math.sin(Math.toRadians(player.method_36454())));
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        // The muzzle sits 0.7 along the look direction, 0.3 toward the holding arm (the sign is
        // chosen by field_6183) and 0.2 below method_33571's position.
        class_243 muzzle = player.method_33571().method_1019(look.method_1021(0.7))
                .method_1019(right.method_1021(arm == class_1306.field_6183 ? 0.3 : -0.3)).method_1031(0, -0.2, 0);
        // A muzzle behind a block cancels the shot before any cooldown or durability is spent.
        if (blocked(player, player.method_33571(), muzzle)) return;
        // The aim point is 28 blocks along the look ray, pulled in to the first block hit, so the
        // shot from the offset muzzle heads at the point the look ray reaches.
        class_243 aim = player.method_33571().method_1019(look.method_1021(28));
        class_3965 wall = player.method_37908().method_17742(new class_3959(player.method_33571(), aim,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (wall.method_17783() != class_239.class_240.field_1333) aim = wall.method_17784();
        class_243 direction = aim.method_1020(muzzle).method_1029();
        if (mode == ClawMode.BUBBLE) {
            ClawBubbleEntity bubble = new ClawBubbleEntity(player.method_37908(), player, power);
            bubble.method_33574(muzzle); bubble.method_18799(direction.method_1021(0.65 + 0.55 * power));
            // If the world does not accept the bubble, the shot ends without cooldown, durability
            // cost or effect.
            if (!player.method_37908().method_8649(bubble)) return;
        } else {
            // For HYDRO_PUMP, aim becomes the beam end for the effect, and recoil pushes the
            // player against the look direction by 0.8 + 1.7 * power, which is 2.5 at full power.
            aim = beam(player, muzzle, direction, power);
            impulse(player, look.method_1021(-(0.8 + 1.7 * power)));
        }
        finish(player, stack, hand, mode);
        effect(player, mode, hand, power, muzzle, aim);
    }

    /**
     * Traces a 24-block beam that is cut at the first block and puts out fires along it. It
     * damages each hittable living entity whose box, grown by hydroRadius(power), holds start or
     * is crossed by the beam, with a clear line from start to the entity's centre. A target that
     * takes damage is pushed along the beam; the method returns the end point.
     */
    public static class_243 beam(class_1657 player, class_243 start, class_243 direction, float power) {
        class_243 end = start.method_1019(direction.method_1029().method_1021(24));
        class_3965 wall = player.method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (wall.method_17783() != class_239.class_240.field_1333) end = wall.method_17784();
        float radius = ClawMode.hydroRadius(power);
        WaterExtinguishing.along(player, start, end, radius);
        for (class_1309 target : player.method_37908().method_8390(class_1309.class,
                new class_238(start, end).method_1014(radius), e -> canHit(player, e))) {
            class_238 box = target.method_5829().method_1014(radius);
            // A start already inside the grown box counts as contact without the segment test.
            Optional<class_243> contact = box.method_1006(start) ? Optional.of(start) : box.method_992(start, end);
            if (contact.isEmpty() || blocked(player, start, target.method_5829().method_1005())) continue;
            WaterExtinguishing.wet(target);
            if (target.method_5643(player.method_48923().method_48802(player), ClawMode.hydroDamage(power)))
                push(target, direction, 0.4f + 0.4f * power);
        }
        return end;
    }

    /**
     * True when a ray query between the two points reports any type other than field_1333; the
     * entity is passed as the query's context.
     */
    public static boolean blocked(class_1297 entity, class_243 from, class_243 to) {
        return entity.method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, entity)).method_17783() != class_239.class_240.field_1333;
    }

    /**
     * Starts an Aqua Jet. It needs the claw in AQUA_JET mode, no jet already running for the
     * player, the player using this exact stack instance, and no cooldown. It sets the velocity to
     * 1.45 along the look direction, records a Dash, costs 1 durability, plays HYDRO and sends the
     * start effect.
     */
    public static void dash(class_1657 player, class_1799 stack, class_1268 hand) {
        if (!stack.method_31574(ModItems.CLAWITZER_CLAW) || ClawitzerClawItem.mode(stack) != ClawMode.AQUA_JET
                || player.method_37908().field_9236 || player.method_5765() || player.method_7325() || !player.method_5805()
                || DASHES.containsKey(player.method_5667()) || !player.method_6115()
                || player.method_6030() != stack || player.method_7357().method_7904(stack.method_7909())) return;
        class_243 direction = player.method_5828(1).method_1029();
        player.method_18799(direction.method_1021(1.45));
        player.field_6037 = true;
        if (player instanceof class_3222 serverPlayer)
            serverPlayer.field_13987.method_14364(new class_2743(serverPlayer));
        // The Dash keeps the start position, world, hand and stack instance so that tickDash can
        // end the jet when any of them changes.
        DASHES.put(player.method_5667(), new Dash(player, hand, stack));
        stack.method_7970(1, player, class_1309.method_56079(hand));
        player.method_37908().method_8396(null, player.method_24515(), HYDRO, class_3419.field_15248, 0.8f, 1.4f);
        effect(player, ClawMode.AQUA_JET, hand, 1, player.method_19538(), player.method_19538().method_1019(direction));
    }

    /**
     * Moves the current velocity 0.45 of the way toward 1.45 along the look direction, so turning
     * steers the jet gradually. From rest, one call gives a speed of about 0.65.
     */
    public static class_243 jetVelocity(class_1657 player) {
        return player.method_18798().method_35590(player.method_5828(1).method_1029().method_1021(1.45), 0.45);
    }

    /**
     * Checks the same keep-alive conditions as tickDash, without the field_5976 and field_5992
     * checks, and never changes DASHES.
     */
    public static boolean isJetting(class_1657 player) {
        Dash dash = DASHES.get(player.method_5667());
        return dash != null && dash.world == player.method_37908() && dash.ticks < jetLimit(player)
                && player.method_5805() && !player.method_7325() && !player.method_5765() && player.method_6115()
                && player.method_6058() == dash.hand && player.method_6030() == dash.stack
                && dash.stack.method_31574(ModItems.CLAWITZER_CLAW) && ClawitzerClawItem.mode(dash.stack) == ClawMode.AQUA_JET;
    }

    public static void tickDash(class_1657 player) {
        Dash dash = DASHES.get(player.method_5667());
        if (dash == null) return;
        // Any failed condition ends the jet, including reaching jetLimit, field_5976 being set, or
        // field_5992 being set while method_24828 is false.
        if (!player.method_5805() || player.method_7325() || player.method_5765() || player.method_37908() != dash.world
                || !player.method_6115() || player.method_6058() != dash.hand || player.method_6030() != dash.stack
                || !dash.stack.method_31574(ModItems.CLAWITZER_CLAW) || ClawitzerClawItem.mode(dash.stack) != ClawMode.AQUA_JET
                || dash.ticks >= jetLimit(player) || player.field_5976
                || player.field_5992 && !player.method_24828()) {
            // This is read before stopDash so that method_6021 is called only when the player was
            // still using this stack.
            boolean active = player.method_6115() && player.method_6030() == dash.stack;
            stopDash(player);
            if (active) player.method_6021();
            return;
        }
        WaterExtinguishing.wet(player);
        WaterExtinguishing.along(player, dash.previous, player.method_19538(), 0.6);
        // previous is updated after sweep, so each tick covers exactly the segment moved since the
        // last one.
        sweep(player, dash.previous, player.method_19538(), dash.hit); dash.previous = player.method_19538();
        dash.ticks++;
        player.method_18799(jetVelocity(player));
        // Velocity packets go out only every 4th tick.
        if (dash.ticks % 4 == 0 && player instanceof class_3222 serverPlayer) {
            player.field_6037 = true;
            serverPlayer.field_13987.method_14364(new class_2743(player));
        }
        // Durability drops at ticks 20, 40 and so on, so a full 100-tick jet costs 5 on top of the
        // 1 from dash, and a 30-tick jet costs 1.
        if (dash.ticks % 20 == 0) dash.stack.method_7970(1, player, class_1309.method_56079(dash.hand));
        if (dash.ticks % 8 == 0) effect(player, ClawMode.AQUA_JET, dash.hand, 1,
                player.method_19538(), player.method_19538().method_1019(player.method_5828(1)));
    }

    /**
     * Removes the jet and, only if one existed, sets the AQUA_JET cooldown, cuts the velocity to
     * 35%, resyncs it and sends an end effect with power 0.
     */
    public static void stopDash(class_1657 player) {
        Dash dash = DASHES.remove(player.method_5667());
        if (dash == null) return;
        player.method_7357().method_7906(ModItems.CLAWITZER_CLAW, ClawMode.AQUA_JET.cooldown);
        player.method_18799(player.method_18798().method_1021(0.35));
        player.field_6037 = true;
        if (player instanceof class_3222 serverPlayer)
            serverPlayer.field_13987.method_14364(new class_2743(serverPlayer));
        effect(player, ClawMode.AQUA_JET, dash.hand, 0, player.method_19538(), player.method_19538());
    }

    /**
     * Damages living entities crossed by the move from from to to, at half the player's height. It
     * skips UUIDs already in hits, so each target is struck at most once per jet. A move longer
     * than 4 blocks (squared length 16), or one blocked 0.5 above its endpoints, is skipped
     * entirely.
     */
    public static void sweep(class_1657 player, class_243 from, class_243 to, Set<UUID> hits) {
        if (from.method_1025(to) > 16
                || blocked(player, from.method_1031(0, 0.5, 0), to.method_1031(0, 0.5, 0))) return;
        class_243 start = from.method_1031(0, player.method_17682() * 0.5, 0);
        class_243 end = to.method_1031(0, player.method_17682() * 0.5, 0);
        for (class_1309 target : player.method_37908().method_8390(class_1309.class,
                new class_238(start, end).method_1014(0.9), e -> canHit(player, e) && !hits.contains(e.method_5667()))) {
            class_238 box = target.method_5829().method_1014(0.6);
            if ((box.method_1006(start) || box.method_992(start, end).isPresent())
                    && !blocked(player, player.method_33571(), target.method_5829().method_1005())) {
                WaterExtinguishing.wet(target); hits.add(target.method_5667());
                // Deals a fixed 5 damage; the push follows only when method_5643 returns true.
                if (target.method_5643(player.method_48923().method_48802(player), 5)) push(target, player.method_5828(1), 0.3f);
            }
        }
    }

    /**
     * Applies the mode's cooldown to the item, costs 2 durability for HYDRO_PUMP and 1 otherwise,
     * and plays BUBBLE or HYDRO, louder for HYDRO_PUMP.
     */
    private static void finish(class_1657 player, class_1799 stack, class_1268 hand, ClawMode mode) {
        player.method_7357().method_7906(stack.method_7909(), mode.cooldown);
        stack.method_7970(mode == ClawMode.HYDRO_PUMP ? 2 : 1, player, class_1309.method_56079(hand));
        player.method_37908().method_8396(null, player.method_24515(), mode == ClawMode.BUBBLE ? BUBBLE : HYDRO, class_3419.field_15248,
                mode == ClawMode.HYDRO_PUMP ? 1.4f : 0.8f, mode == ClawMode.AQUA_JET ? 1.4f : 1.0f);
    }

    /**
     * Sends the effect to each player PlayerLookup.around finds within 64 blocks. The cast
     * requires the player's world to be a class_3218.
     */
    public static void effect(class_1657 player, ClawMode mode, class_1268 hand, float power, class_243 from, class_243 to) {
        ClawEffectPayload payload = new ClawEffectPayload(player.method_5628(), mode.ordinal(),
                hand == class_1268.field_5810, power, from, to);
        for (class_3222 observer : PlayerLookup.around((class_3218) player.method_37908(), player.method_19538(), 64.0))
            ServerPlayNetworking.send(observer, payload);
    }

    /**
     * Per-jet state: previous is the last swept position, ticks counts elapsed jet ticks, and hit
     * holds the UUIDs already damaged in this jet.
     */
    private static final class Dash {
        class_243 previous; final class_1937 world; final class_1268 hand; final class_1799 stack;
        int ticks; final Set<UUID> hit = new HashSet<>();
        Dash(class_1657 player, class_1268 hand, class_1799 stack) {
            previous = player.method_19538(); world = player.method_37908(); this.hand = hand; this.stack = stack;
        }
    }
}
