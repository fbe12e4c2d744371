/*
 * Runs a server-side web launcher. It keeps one State per player UUID in a static map. Client
 * payloads registered in initialize feed it: use intent, reel steps and key or attack input. tick
 * advances every State once per server tick. useIntent calls attach, which raycasts for a block or
 * a living entity and records anchor, rope length and velocity. tick then reroutes the rope, moves
 * its length toward targetLength, steps the swing through WebSwingPhysics and releases whenever a
 * condition fails. A held attack fires WebBoltEntity shots, and impact lays WebPatchEntity floor
 * patches. Each rope change reaches the owner and tracking players through sync.
 */
package com.valteno.web;

import com.valteno.combat.AegisCombat;
import com.valteno.entity.WebBoltEntity;
import com.valteno.entity.WebPatchEntity;
import com.valteno.mixin.WebMiningAccessor;
import com.valteno.network.WebInputPayload;
import com.valteno.network.WebReelPayload;
import com.valteno.network.WebStatePayload;
import com.valteno.network.WebUsePayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WebController {
    /**
     * Both constants are compared against world time in tick. A shot needs attack held and the
     * last input no older than HOLD_TICKS, and at least SHOT_INTERVAL since the previous shot.
     * Example: attack pressed at 100 can fire at 106 at the earliest, and the next shot comes no
     * sooner than 130.
     */
    public static final int HOLD_TICKS = 6, SHOT_INTERVAL = 24;
    /**
     * One entry per player UUID. state() replaces an entry whose player object or world no longer
     * matches. tick drops entries after long inactivity, a disconnect removes that player's entry,
     * and server stop clears all of them.
     */
    private static final Map<java.util.UUID, State> STATES = new HashMap<>();

    /**
     * True when either of the two hand stacks it checks is the launcher item. valid relies on
     * this, so moving the launcher out of both hands ends an active web.
     */
    public static boolean held(net.minecraft.class_1657 player) {
        return player.method_6047().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER) || player.method_6079().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER);
    }

    /**
     * A stored entry counts only if it belongs to this exact player object, has an anchor and
     * still passes valid. An entry left from an earlier player object reads as not attached.
     */
    public static boolean attached(net.minecraft.class_3222 player) {
        var s = STATES.get(player.method_5667());
        return s != null && s.player == player && s.anchor != null && valid(s);
    }

    /**
     * The rope's body end is the player's position raised by 0.72 times method_17682.
     */
    public static net.minecraft.class_243 chest(net.minecraft.class_1657 player) {
        return player.method_19538().method_1031(0, player.method_17682() * 0.72, 0);
    }

    /**
     * A State stays usable only while the player passes both status checks, is in the world the
     * State was built for, and holds the launcher. When this fails, tick releases the rope and
     * starts the expiry countdown.
     */
    private static boolean valid(State web) {
        return web.player.method_5805() && !web.player.method_7325() && web.player.method_37908() == web.world && held(web.player);
    }

    /**
     * Gets or creates the State. An entry whose world or player object differs is thrown away
     * before a new one is built, so old anchors, timers and patch lists never carry over to the
     * new object.
     */
    private static State state(net.minecraft.class_3222 player) {
        var web = STATES.get(player.method_5667());
        if (web != null && (web.world != player.method_37908() || web.player != player)) {
            STATES.remove(player.method_5667());
            web = null;
        }
        if (web == null) {
            web = new State(player);
            STATES.put(player.method_5667(), web);
        }
        return web;
    }

    /**
     * Shared targeting rule for the attach scan and the per-tick anchor check. AegisCombat.canHit
     * must pass. A player target is also refused when its flag field_7480 is set, or when the
     * owner's server exists and method_3852 returns false.
     */
    public static boolean canAffect(net.minecraft.class_1657 owner, net.minecraft.class_1309 target) {
        return AegisCombat.canHit(owner, target) && (!(target instanceof net.minecraft.class_1657 other)
                || (!other.method_31549().field_7480 && (owner.method_5682() == null || owner.method_5682().method_3852())));
    }

    public static void input(net.minecraft.class_3222 player, WebInputPayload packet) {
        // Releasing attack clears the flag even when the early return below is taken, so a stale
        // held attack cannot fire later.
        if (!packet.attack()) {
            var cleared = STATES.get(player.method_5667());
            if (cleared != null) cleared.attack = false;
        }
        if (!held(player) || player.method_7325()) return;
        var web = state(player);
        // Only the low four bits are kept, giving 0 to 15, which steering and braking read.
        web.keys = packet.keys() & 15;
        var fire = packet.attack() && player.method_6047().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER);
        // attackStart is stamped only on the rising edge, so a continuous hold keeps its first
        // tick for charge power and the HOLD_TICKS delay.
        if (fire && !web.attack) web.attackStart = web.world.method_8510();
        web.attack = fire;
        // input works as a heartbeat. tick releases the rope after 16 ticks without it and drops
        // the State after 40.
        web.input = web.world.method_8510();
    }

    /**
     * Must run once at startup, before any of these payloads arrive. The use-block and use-entity
     * callbacks send launcher use through the stack's method_7913 and return its method_5467
     * result; entities of class_1533 are left out. In every other case they return field_5811 so
     * other handlers still run.
     */
    public static void initialize() {
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(WebInputPayload.ID, WebInputPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(WebReelPayload.ID, WebReelPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(WebUsePayload.ID, WebUsePayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(WebUsePayload.ID,
                (payload, context) -> useIntent(context.player(), payload));
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(WebReelPayload.ID,
                (payload, context) -> reel(context.player(), payload.steps()));
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(WebStatePayload.ID, WebStatePayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(WebInputPayload.ID,
                (payload, context) -> input(context.player(), payload));
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> WebController.tick());
        net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> STATES.remove(handler.field_14140.method_5667()));
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPED.register(server -> STATES.clear());
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((player, world, hand, hit) -> player.method_5998(hand).method_31574(ModItems.SPIDOPS_WEB_LAUNCHER) ? player.method_5998(hand).method_7913(world, player, hand).method_5467() : net.minecraft.class_1269.field_5811);
        net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.register((player, world, hand, target, hit) -> player.method_5998(hand).method_31574(ModItems.SPIDOPS_WEB_LAUNCHER) && !(target instanceof net.minecraft.class_1533) ? player.method_5998(hand).method_7913(world, player, hand).method_5467() : net.minecraft.class_1269.field_5811);
    }

    /**
     * Returns true when a rope is attached now or already was. Returns false on any refusal, and
     * useIntent then calls reject.
     */
    public static boolean attach(net.minecraft.class_3222 player, net.minecraft.class_1268 hand) {
        if (player.method_7325() || !player.method_5805() || player.method_5765() || player.method_6128()
                || !player.method_5998(hand).method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) return false;
        var web = state(player);
        if (web.anchor != null) return true;
        // Limits attach raycasts to one per four ticks. attemptTick starts at -100, so the first
        // try always passes; a failed try still uses up the slot.
        if (web.world.method_8510() - web.attemptTick < 4) return false;
        web.attemptTick = web.world.method_8510();
        var from = player.method_33571();
        // Casts along the look vector for WebSwingPhysics.RANGE. When the result is not
        // field_1332, the segment runs to full range.
        var hit = web.world.method_17742(new net.minecraft.class_3959(from, from.method_1019(
                player.method_5828(1).method_1021(WebSwingPhysics.RANGE)), net.minecraft.class_3959.class_3960.field_17558,
                net.minecraft.class_3959.class_242.field_1348, player));
        var end = hit.method_17783() == net.minecraft.class_239.class_240.field_1332 ? hit.method_17784()
                : from.method_1019(player.method_5828(1).method_1021(WebSwingPhysics.RANGE));
        net.minecraft.class_1309 entity = null;
        var nearest = from.method_1025(end);
        // Checks living entities that canAffect allows inside the segment's box grown by 0.35. It
        // keeps the one whose box, grown by 0.1, the segment meets nearest to from. Squared
        // distances are compared. nearest starts at the block-hit distance, so an entity wins only
        // if it lies in front of the block.
        for (var target : web.world.method_8390(net.minecraft.class_1309.class,
                new net.minecraft.class_238(from, end).method_1014(0.35), e -> canAffect(player, e))) {
            var contact = target.method_5829().method_1014(0.1).method_992(from, end);
            if (contact.isPresent() && from.method_1025(contact.get()) < nearest) {
                nearest = from.method_1025(contact.get());
                entity = target;
            }
        }
        // With no entity, a field_1332 block hit whose position passes method_22340 is required.
        // Otherwise nothing attaches.
        if (entity == null && (hit.method_17783() != net.minecraft.class_239.class_240.field_1332
                || !web.world.method_22340(hit.method_17777()))) return false;
        web.hand = hand;
        web.stack = player.method_5998(hand);
        web.support = hit.method_17777();
        web.anchorEntity = entity;
        web.face = hit.method_17780();
        // An entity anchor sits 0.6 of its method_17682 above its position, and tick recomputes it
        // every tick. A block anchor is pushed 0.008 off the hit face along the face's normal.
        web.anchor = entity != null
                ? entity.method_19538().method_1031(0, entity.method_17682() * 0.6, 0)
                : hit.method_17784().method_1019(net.minecraft.class_243.method_24954(
                        hit.method_17780().method_10163()).method_1021(0.008));
        web.path = new WebRopePath();
        web.blockedTicks = 0;
        // Length starts as the chest-to-anchor distance, never below MIN_LENGTH. autoTighten = 10
        // then lets tick shrink targetLength to the real slack for ten ticks.
        web.length = Math.max(WebSwingPhysics.MIN_LENGTH, chest(player).method_1022(web.anchor));
        web.targetLength = web.length;
        web.last = player.method_19538();
        web.velocity = player.method_18798();
        web.input = web.world.method_8510();
        web.attachTick = web.world.method_8510();
        web.autoTighten = 10;
        // The WebSwingPhysics.launch boost applies only when flag field_7479 is false and either
        // the anchor is more than 0.1 above the chest or method_24828 holds. Otherwise the current
        // velocity is kept.
        web.velocity = !player.method_31549().field_7479 && (web.anchor.field_1351 > chest(player).field_1351 + 0.1
                || player.method_24828()) ? WebSwingPhysics.launch(player.method_18798(),
                        player.method_5828(1), web.anchor.method_1020(chest(player))) : player.method_18798();
        player.method_18799(web.velocity);
        // Sends the new velocity straight to the player so the server-set motion reaches that
        // client at once.
        player.field_13987.method_14364(new net.minecraft.class_2743(player));
        sync(web, 1, web.anchor, (float) web.length);
        sound(web, ModSounds.WEB_CAST, 0.65f);
        return true;
    }

    /**
     * Clears the anchor and broadcasts phase 0 only if an anchor existed. Stops launcher use if
     * the launcher is the active item. Patches, timers and length fields are left as they are.
     */
    public static void release(net.minecraft.class_3222 player) {
        var web = STATES.get(player.method_5667());
        if (web != null && web.anchor != null) {
            web.anchor = null;
            web.anchorEntity = null;
            sync(web, 0, net.minecraft.class_243.field_1353, 0);
        }
        if (player.method_6030().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) player.method_6021();
    }

    /**
     * Does release, then method_6075, then sends a zeroed WebStatePayload to the player only. Used
     * when attach fails, on use release and when an entity anchor becomes invalid.
     */
    public static void reject(net.minecraft.class_3222 player) {
        release(player);
        player.method_6075();
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, new WebStatePayload(player.method_5628(),
                0, false, 0, 0, 0, 0));
    }

    /**
     * Follows the client's use button. On release it rejects if attached or using the launcher. On
     * press it ignores a hand without the launcher, and ignores a player who is busy using some
     * other item.
     */
    public static void useIntent(net.minecraft.class_3222 player, WebUsePayload intent) {
        if (!intent.held()) {
            if (attached(player) || player.method_6030().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) reject(player);
            return;
        }
        var hand = intent.offhand() ? net.minecraft.class_1268.field_5810 : net.minecraft.class_1268.field_5808;
        if (!player.method_5998(hand).method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)
                || player.method_6115() && !player.method_6030().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) return;
        var web = state(player);
        web.input = web.world.method_8510();
        // Switching to the other hand's launcher stack drops the old rope first, so attach builds
        // a new one. With the same stack, attach just returns true.
        if (web.anchor != null && web.stack != player.method_5998(hand)) release(player);
        if (attach(player, hand)) player.method_6019(hand);
        else reject(player);
    }

    /**
     * Scroll reeling takes effect only while the rope is valid and the player is still using the
     * same hand and the same stack object that attached it.
     */
    public static void reel(net.minecraft.class_3222 player, int steps) {
        var web = STATES.get(player.method_5667());
        if (web == null || web.anchor == null || !valid(web)
                || !player.method_6115() || player.method_6058() != web.hand
                || player.method_5998(web.hand) != web.stack) return;
        var now = web.world.method_8510();
        if (web.reelTick != now) {
            web.reelTick = now;
            web.reelSteps = 0;
        }
        // at most four reel steps are accepted per tick
        steps = Math.clamp(steps, -(4 - web.reelSteps), 4 - web.reelSteps);
        // reelSteps adds up magnitudes within one tick. Example: requests of 2 and then -3 become
        // 2 and -2. A request of 6 becomes 4, and any later request that tick becomes 0.
        web.reelSteps += Math.abs(steps);
        if (steps == 0) return;
        // A manual reel ends the automatic tightening that follows attach.
        web.autoTighten = 0;
        var fixed = web.path.fixedLength(web.anchor);
        web.targetLength = WebSwingPhysics.scrollTarget(web.targetLength, steps, fixed);
        // Clients get the pivot and only the free length beyond the path's fixed segments.
        sync(web, 1, web.path.pivot(web.anchor), (float) Math.max(WebSwingPhysics.MIN_LENGTH, web.length - fixed));
    }

    /**
     * The server tick hook. For each State it handles expiry, follows an entity anchor, reroutes
     * the rope, reels the length, steps the swing, shoots and prunes patches. The iterator is used
     * so that expired entries can be removed while looping.
     */
    public static void tick() {
        var iterator = STATES.values().iterator();
        while (iterator.hasNext()) {
            var web = iterator.next();
            var player = web.player;
            var now = web.world.method_8510();
            // An invalid State, or one with no input for over 16 ticks, releases every tick. It is
            // removed only once no live patches remain and input is more than 40 ticks old.
            if (!valid(web) || now - web.input > 16) {
                release(player);
                web.attack = false;
                web.patches.removeIf(net.minecraft.class_1297::method_31481);
                if (web.patches.isEmpty() && now - web.input > 40) iterator.remove();
                continue;
            }
            if (web.anchor != null) {
                if (web.anchorEntity != null) {
                    // An entity anchor that is dead, removed, in another world or no longer
                    // targetable rejects the whole web.
                    if (!web.anchorEntity.method_5805() || web.anchorEntity.method_31481()
                            || web.anchorEntity.method_37908() != web.world || !canAffect(player, web.anchorEntity)) {
                        reject(player);
                        continue;
                    }
                    web.anchor = web.anchorEntity.method_19538().method_1031(0,
                            web.anchorEntity.method_17682() * 0.6, 0);
                }
                var start = chest(player);
                var delta = player.method_19538().method_1020(web.last);
                // Releases when the launcher is no longer in use in the same hand as the same
                // stack object, when any of the player checks holds, or, for a block anchor, when
                // the support is not loaded or its shape passes method_1110.
                if (!player.method_6115() || player.method_5765() || player.method_6128() || player.method_5799()
                        || player.method_6058() != web.hand || player.method_5998(web.hand) != web.stack
                        || web.anchorEntity == null && (!web.world.method_22340(web.support)
                        || web.world.method_8320(web.support).method_26220(web.world, web.support).method_1110())) {
                    release(player);
                } else {
                    // Skips a State that was already stepped at this world time, so physics never
                    // runs twice in one tick.
                    if (web.lastTick == now) continue;
                    // the rope route is recomputed when its ends moved, while blocked, or every fourth tick
                    var changed = web.blockedTicks > 0 || start.method_1025(web.lastRouteStart) > 0.01
                            || web.anchor.method_1025(web.lastRouteAnchor) > 0.01 || now % 4 == 0;
                    // Reuses the last route when nothing changed, counting it as routed, so
                    // WebRopePath.update runs only on the ticks chosen above.
                    var routed = !changed || web.path.update(player, start, web.anchor);
                    if (changed) {
                        web.lastRouteStart = start;
                        web.lastRouteAnchor = web.anchor;
                    }
                    // A blocked route releases after 12 blocked evaluations in a row. last and
                    // lastTick are still updated so the next delta covers one tick only.
                    if (!routed) {
                        web.blockedTicks++;
                        if (web.blockedTicks >= 12) release(player);
                        web.last = player.method_19538();
                        web.lastTick = now;
                        continue;
                    }
                    web.blockedTicks = 0;
                    var pivot = web.path.pivot(web.anchor);
                    var fixed = web.path.fixedLength(web.anchor);
                    if (web.autoTighten > 0) {
                        web.autoTighten--;
                        // While auto-tightening, the target shrinks to the fixed length plus the
                        // live chest-to-pivot distance but never grows.
                        web.targetLength = Math.min(web.targetLength, fixed + start.method_1022(pivot));
                    }
                    // Zero steps re-applies scrollTarget's limits against the current fixed
                    // length, which can change as the rope wraps.
                    web.targetLength = WebSwingPhysics.scrollTarget(web.targetLength, 0, fixed);
                    // Length moves toward the target through reel but never drops below fixed plus
                    // MIN_LENGTH.
                    web.length = Math.max(fixed + WebSwingPhysics.MIN_LENGTH, WebSwingPhysics.reel(web.length, web.targetLength));
                    var free = web.length - fixed;
                    var distance = start.method_1022(pivot);
                    // Taken together, these terms release only when the chest is more than 5
                    // beyond the free length or the squared move exceeds 25. Example: 3 past free
                    // with a 2-block move keeps the rope.
                    if ((distance > free + 1.2 || delta.method_1027() > 9)
                            && (distance > free + 5 || delta.method_1027() > 25)) release(player);
                    // The snap check above may have cleared the anchor, so the swing step runs
                    // only if it survived.
                    if (web.anchor != null) {
                        // Uses the measured move when its squared length is under 4, that is under
                        // 2 blocks. Otherwise it uses the stored velocity.
                        var incoming = delta.method_1027() < 4 ? delta : web.velocity;
                        web.velocity = WebSwingPhysics.step(chest(player), incoming, pivot, free,
                                WebSwingPhysics.steering(player.method_36454(), web.keys),
                                WebSwingPhysics.braking(web.keys));
                        player.method_18799(web.velocity);
                        // field_6017 is zeroed only when the anchor is more than 0.5 above the
                        // chest and supportsFall agrees.
                        if (web.anchor.field_1351 > start.field_1351 + 0.5
                                && WebSwingPhysics.supportsFall(start, incoming, pivot, free)) player.field_6017 = 0;
                        // Sends rope state to clients on even ticks only.
                        if (now % 2 == 0) sync(web, 1, pivot, (float) free);
                    }
                }
            }
            web.last = player.method_19538();
            // While the mixin accessor reports block mining or its finishing step, attackStart
            // keeps moving forward, so holding attack to mine never charges a shot.
            var mining = (WebMiningAccessor) player.field_13974;
            if (mining.relics$webMining() || mining.relics$webFinishingMining()) web.attackStart = now;
            // Power is the hold time over 20 ticks, capped at 1. Example: attack from 100 fires at
            // 106 with power 0.3. The client has to keep sending input, since a gap longer than
            // HOLD_TICKS blocks the shot.
            if (web.attack && player.method_6047().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)
                    && now - web.attackStart >= HOLD_TICKS && now - web.input <= HOLD_TICKS
                    && now - web.shot >= SHOT_INTERVAL) {
                web.shot = now;
                shoot(web, (float) Math.clamp((now - web.attackStart) / 20d, 0, 1));
            }
            web.lastTick = now;
            web.patches.removeIf(net.minecraft.class_1297::method_31481);
        }
    }

    /**
     * Aims at whatever the 24-block look ray reaches and spawns the bolt 0.16 below the cast point
     * at speed 1.15. Only after a successful spawn does it call method_7970 on the main-hand
     * stack, sync phase 2 with power as length, and play a sound whose volume runs from 0.45 to
     * 0.6.
     */
    private static void shoot(State web, float power) {
        var player = web.player;
        var from = player.method_33571();
        var end = from.method_1019(player.method_5828(1).method_1021(24));
        var wall = web.world.method_17742(new net.minecraft.class_3959(from, end,
                net.minecraft.class_3959.class_3960.field_17558,
                net.minecraft.class_3959.class_242.field_1348, player));
        // Any result other than field_1333 shortens the aim to the hit point.
        if (wall.method_17783() != net.minecraft.class_239.class_240.field_1333) end = wall.method_17784();
        var projectile = new WebBoltEntity(web.world, player, power);
        projectile.method_33574(from.method_1031(0, -0.16, 0));
        projectile.method_18799(end.method_1020(projectile.method_19538()).method_1029().method_1021(1.15));
        if (!web.world.method_8649(projectile)) return;
        player.method_6047().method_7970(1, player, net.minecraft.class_1304.field_6173);
        sync(web, 2, end, power, net.minecraft.class_1268.field_5808);
        sound(web, ModSounds.WEB_CAST, 0.45f + 0.15f * power);
    }

    /**
     * Reacts to a bolt impact by finding an upward-facing loaded floor. It casts down 24 below a
     * victim or 6 below a bare hit. A patch within 1.2 blocks (1.44 squared) is refreshed instead
     * of a new one being spawned.
     */
    public static void impact(net.minecraft.class_3222 player, net.minecraft.class_243 point,
                              net.minecraft.class_243 incoming, net.minecraft.class_1309 victim) {
        var web = state(player);
        if (web.world != player.method_37908()) return;
        // A bare hit backs off 0.08 against the incoming direction so the downward ray starts
        // outside the struck surface.
        var floorStart = victim != null ? victim.method_19538().method_1031(0, 0.2, 0)
                : point.method_1020(incoming.method_1029().method_1021(0.08));
        var floor = web.world.method_17742(new net.minecraft.class_3959(floorStart,
                floorStart.method_1031(0, victim != null ? -24 : -6, 0),
                net.minecraft.class_3959.class_3960.field_17558,
                net.minecraft.class_3959.class_242.field_1348, player));
        if (floor.method_17783() != net.minecraft.class_239.class_240.field_1332
                || floor.method_17780() != net.minecraft.class_2350.field_11036
                || !web.world.method_22340(floor.method_17777())) return;
        web.patches.removeIf(net.minecraft.class_1297::method_31481);
        for (var existing : web.patches) if (existing.method_5707(floor.method_17784()) < 1.44) {
            existing.refresh();
            if (victim != null) existing.bind(victim);
            web.world.method_8396(null, floor.method_17777(), ModSounds.WEB_HIT,
                    player.method_5634(), 0.65f, 1);
            return;
        }
        while (web.patches.size() >= 3) web.patches.removeFirst().method_31472();
        var patch = new WebPatchEntity(web.world, player.method_5667(),
                floor.method_17784().method_1031(0, 0.018, 0));
        if (victim != null) patch.bind(victim);
        // Tracked only if the world accepted the spawn, and the sound plays only then.
        if (web.world.method_8649(patch)) {
            web.patches.add(patch);
            web.world.method_8396(null, floor.method_17777(), ModSounds.WEB_HIT,
                    player.method_5634(), 0.65f, 1);
        }
    }

    private static void sound(State web, net.minecraft.class_3414 sound, float volume) {
        web.world.method_8396(null, web.player.method_24515(), sound, web.player.method_5634(), volume, 1);
    }

    private static void sync(State web, int phase, net.minecraft.class_243 point, float length) {
        sync(web, phase, point, length, web.hand);
    }

    /**
     * Phase 1 with bends sends every bend after the first, then the anchor. Its target is
     * targetLength minus the fixed length, floored at MIN_LENGTH; other phases send length as the
     * target. The entity id is -1 for a block anchor. The packet goes to tracking players and
     * separately to the owner.
     */
    private static void sync(State web, int phase, net.minecraft.class_243 point, float length,
                             net.minecraft.class_1268 hand) {
        var path = new ArrayList<net.minecraft.class_243>();
        if (phase == 1 && !web.path.bends().isEmpty()) {
            var bends = web.path.bends();
            path.addAll(bends.subList(1, bends.size()));
            path.add(web.anchor);
        }
        float target = phase == 1 ? (float) Math.max(WebSwingPhysics.MIN_LENGTH, web.targetLength - web.path.fixedLength(web.anchor))
                : length;
        var packet = new WebStatePayload(web.player.method_5628(), phase,
                hand == net.minecraft.class_1268.field_5810, point.field_1352, point.field_1351, point.field_1350,
                length, target, path, web.anchorEntity == null ? -1 : web.anchorEntity.method_5628(),
                web.face.method_10146());
        for (var player : net.fabricmc.fabric.api.networking.v1.PlayerLookup.tracking(web.player))
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, packet);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(web.player, packet);
    }

    /**
     * Mutable per-player record whose player and world are fixed at creation. Times are world-time
     * values. shot and attemptTick start at -100 so the first shot or attach is not delayed, and
     * lastTick and reelTick start at Long.MIN_VALUE so their first comparison differs.
     */
    private static final class State {
        final net.minecraft.class_3222 player;
        final net.minecraft.class_3218 world;
        net.minecraft.class_1268 hand = net.minecraft.class_1268.field_5808;
        net.minecraft.class_1799 stack;
        net.minecraft.class_243 anchor;
        net.minecraft.class_243 last;
        net.minecraft.class_243 velocity = net.minecraft.class_243.field_1353;
        net.minecraft.class_2338 support;
        net.minecraft.class_1309 anchorEntity;
        net.minecraft.class_2350 face = net.minecraft.class_2350.field_11036;
        int autoTighten;
        net.minecraft.class_243 lastRouteStart = net.minecraft.class_243.field_1353;
        net.minecraft.class_243 lastRouteAnchor = net.minecraft.class_243.field_1353;
        double length, targetLength;
        int keys;
        int reelSteps;
        boolean attack;
        long input, shot = -100, attachTick, attackStart, attemptTick = -100, lastTick = Long.MIN_VALUE;
        long reelTick = Long.MIN_VALUE;
        final ArrayDeque<WebPatchEntity> patches = new ArrayDeque<>();
        WebRopePath path = new WebRopePath();
        int blockedTicks;

        /**
         * input is stamped at creation, so a new State counts as fresh for the 16-tick timeout.
         */
        State(net.minecraft.class_3222 owner) {
            player = owner;
            world = owner.method_51469();
            last = owner.method_19538();
            input = world.method_8510();
        }
    }
}
