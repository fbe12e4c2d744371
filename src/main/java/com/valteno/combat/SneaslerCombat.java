/*
 * Runs a server-side claw combat mode: alternating left and right melee strikes, and a dash made
 * while an item is in use that damages whatever it crosses. It also covers clinging to walls and
 * ceilings, crawling along them and charged jumps between surfaces. Each player's progress lives
 * in a State held in a map keyed by UUID; input packets, strike() and begin() create or change it,
 * and an end-of-server-tick loop advances every state through its phase. Each visible phase change
 * goes through sync(), which sends a state packet to tracking players and to the player, and
 * stop() returns a state to IDLE.
 */
package com.valteno.combat;

import com.valteno.claw.ClawCombat;
import com.valteno.item.RelicFrameInteraction;
import com.valteno.network.SneaslerInputPayload;
import com.valteno.network.SneaslerStatePayload;
import com.valteno.registry.ModEffects;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class SneaslerCombat {
    /**
     * Phase values are ordered so that "phase >= DASH" means a movement phase (DASH, HOLD or
     * CLIMB) that needs the item kept in use, while RIGHT and LEFT are short strike phases.
     */
    public static final int IDLE = 0, RIGHT = 1, LEFT = 2, DASH = 3, HOLD = 4, CLIMB = 5,
            ATTACK_TICKS = 5, DASH_TICKS = 6, JUMP_CHARGE_TICKS = 20;
    public static final float DAMAGE = 3.0F;
    /**
     * Entries can outlive the player object they were made for, so state() and supported() compare
     * the stored player and world with the current ones.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /**
     * A state bound to another player object or another world is stopped and replaced, so a stale
     * state never drives the new entity.
     */
    private static State state(class_3222 player) {
        var old = STATES.get(player.method_5667());
        if (old != null && (old.player != player || old.world != player.method_37908())) {
            stop(old);
            STATES.remove(player.method_5667());
        }
        return STATES.computeIfAbsent(player.method_5667(), id -> new State(player));
    }

    public static boolean selected(class_1657 player) {
        return player.method_6047().method_31574(ModItems.SNEASLER_CLAWS);
    }

    /**
     * Claws must be in the main hand, the off hand must be empty, and the player must be alive and
     * not spectating, riding, gliding or sleeping.
     */
    public static boolean ready(class_1657 player) {
        return selected(player) && player.method_6079().method_7960() && player.method_5805()
                && !player.method_7325() && !player.method_5765() && !player.method_6128() && !player.method_6113();
    }

    public static int phase(class_1657 player) {
        var s = STATES.get(player.method_5667());
        return s == null ? IDLE : s.phase;
    }

    /**
     * Only true for a state bound to this exact player object and world, with the item in use and
     * a movement phase running.
     */
    public static boolean supported(class_3222 player) {
        var s = STATES.get(player.method_5667());
        return s != null && s.player == player && s.world == player.method_37908()
                && ready(player) && player.method_6115() && s.phase >= DASH;
    }

    public static void initialize() {
        PayloadTypeRegistry.playC2S().register(SneaslerInputPayload.ID, SneaslerInputPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SneaslerStatePayload.ID, SneaslerStatePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SneaslerInputPayload.ID,
                (payload, context) -> input(context.player(), payload.action(), payload.keys()));
        // Idle entries are dropped once the player is no longer ready or has left, and only after
        // nextAttack has passed, because a fresh State starts with nextAttack at 0 and would skip
        // the strike cooldown.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            var it = STATES.values().iterator();
            while (it.hasNext()) {
                var s = it.next();
                tick(s);
                if (s.phase == IDLE && (!ready(s.player) || s.player.method_31481()
                        || s.world != s.player.method_37908()) && s.world.method_8510() >= s.nextAttack) {
                    it.remove();
                }
            }
        });
        // release() runs first so a dash or hold ends with its cooldown and a final IDLE packet
        // before the entry is discarded.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            release(handler.field_14140);
            STATES.remove(handler.field_14140.method_5667());
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            for (var s : STATES.values()) stop(s);
            STATES.clear();
        });
        // A player who starts tracking someone mid-dash, hold or climb gets the current state at
        // once; idle and strike phases are not sent.
        EntityTrackingEvents.START_TRACKING.register((entity, observer) -> {
            if (entity instanceof class_3222 player) {
                var s = STATES.get(player.method_5667());
                if (s != null && s.phase >= DASH) ServerPlayNetworking.send(observer, packet(s));
            }
        });
        // With claws selected, ordinary attacks, block use and entity use are failed so only
        // strike() deals claw damage; entity use still passes where RelicFrameInteraction.allows
        // approves it.
        AttackEntityCallback.EVENT.register((player, world, hand, target, hit) -> selected(player)
                ? class_1269.field_5814 : class_1269.field_5811);
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> selected(player)
                ? class_1269.field_5814 : class_1269.field_5811);
        UseEntityCallback.EVENT.register((player, world, hand, target, hit) -> selected(player)
                && !RelicFrameInteraction.allows(player, hand, target)
                ? class_1269.field_5814 : class_1269.field_5811);
    }

    public static void input(class_3222 player, int action) { input(player, action, 0); }

    // Actions: 0 strike, 1 jump start, 2 descend, 3 descend stop, 4 movement keys, 5 jump release, 6 jump cancel
    public static void input(class_3222 player, int action, int keys) {
        // Apart from strike, every action needs an existing state in HOLD with the item still in
        // use; other input is silently ignored.
        if (!ready(player)) return;
        if (action == 0) { strike(player); return; }
        var s = STATES.get(player.method_5667());
        if (s == null || s.phase != HOLD || !player.method_6115()) return;
        long now = s.world.method_8510();
        if (action == 4) {
            // Only a five-bit mask from 0 to 31 is taken; bit 0x10 is the descend flag that tick()
            // and packet() read, and out-of-range values leave the old keys in place.
            if (keys >= 0 && keys <= 31) {
                s.keys = keys;
                s.lastInput = now;
            }
        } else if (action == 1 && now >= s.nextJump && s.jumpStarted < 0) {
            s.jumpStarted = now;
            s.lastInput = now;
        } else if (action == 5 && s.jumpStarted >= 0) {
            // Charge grows with how long the jump was held, for example 10 ticks gives 10 / 20 =
            // 0.5.
            float charge = jumpCharge(now - s.jumpStarted);
            s.jumpStarted = -1;
            // If no input arrived in the last 8 ticks the release is dropped; the charge has
            // already been cleared.
            if (now - s.lastInput > 8) return;
            s.nextJump = now + 12;
            s.phase = CLIMB;
            s.ticks = 0;
            // direction points into the surface, so y above .5 means a ceiling; from there the
            // jump goes along the flattened look vector, or along yaw when looking nearly straight
            // up or down. Speed is .35 + .60 × charge with a slight drop, so charge .5 gives .65.
            // From a wall the jump is straight up at .53 + .37 × charge, up to .90 at full charge.
            if (s.direction.field_1351 > .5) {
                var look = player.method_5828(1F);
                var horizontal = new class_243(look.field_1352, 0, look.field_1350).method_1029();
                if (horizontal.method_1027() < .1) horizontal = new class_243(-Math.sin(Math.toRadians(player.method_36454())),
                        0, Math.cos(Math.toRadians(player.method_36454())));
                s.motion = horizontal.method_1021(.35 + .60 * charge).method_1031(0, -.16, 0);
            } else s.motion = new class_243(0, .53 + .37 * charge, 0);
            velocity(player, s.motion);
            sync(s);
        } else if (action == 6) {
            s.jumpStarted = -1;
        } else if (action == 2) { s.descendUntil = now + 6; s.keys = 16; s.lastInput = now; }
        else if (action == 3) { s.descendUntil = 0; s.keys = 0; s.lastInput = now; }
    }

    /**
     * Clamped to 0 to 1: 0 ticks gives 0, 20 or more ticks give 1, and negative spans give 0.
     */
    public static float jumpCharge(long heldTicks) {
        return Math.clamp(heldTicks / (float) JUMP_CHARGE_TICKS, 0F, 1F);
    }

    public static boolean strike(class_3222 player) {
        // Strikes are refused while any item is in use or while the claws are on cooldown;
        // nextAttack then spaces strikes at least ATTACK_TICKS apart.
        if (!ready(player) || player.method_6115() || player.method_7357().method_7904(ModItems.SNEASLER_CLAWS)) return false;
        var s = state(player);
        long now = player.method_37908().method_8510();
        if (now < s.nextAttack) return false;
        s.nextAttack = now + ATTACK_TICKS;
        // Sides alternate; the first strike is RIGHT because left starts false, and a LEFT strike
        // swings the off hand.
        s.phase = s.left ? LEFT : RIGHT;
        s.left = !s.left;
        s.ticks = 0;
        player.method_7350();
        player.method_23667(s.phase == LEFT ? class_1268.field_5810 : class_1268.field_5808, true);
        // A 3-block ray from the eyes is cut short at the first block it hits, so targets behind a
        // wall cannot be struck.
        var from = player.method_33571();
        var to = from.method_1019(player.method_5828(1F).method_1021(3));
        var wall = player.method_37908().method_17742(new class_3959(from, to,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (wall.method_17783() != class_239.class_240.field_1333) to = wall.method_17784();
        class_1309 closest = null;
        // Squared distances are compared throughout; the chosen target is the one whose box,
        // widened by .15, the ray enters closest to the eyes.
        double distance = from.method_1025(to);
        for (var e : player.method_37908().method_8390(class_1309.class,
                new class_238(from, to).method_1014(.35), e -> canHit(player, e))) {
            var contact = e.method_5829().method_1014(.15).method_992(from, to);
            if (contact.isPresent() && contact.get().method_1025(from) < distance) {
                closest = e;
                distance = contact.get().method_1025(from);
            }
        }
        // Toxic roll, durability loss and the impact sound only follow damage that landed; a miss
        // or refused hit plays the swing sound, pitched by side.
        if (closest != null && strikeDamage(s, closest)) {
            applyToxic(player, closest);
            player.method_6047().method_7970(1, player, class_1304.field_6173);
            player.method_37908().method_8396(null, closest.method_24515(), ModSounds.CLAW_IMPACT,
                    class_3419.field_15248, 1.5F, s.phase == LEFT ? 1.15F : 1.05F);
        } else player.method_37908().method_8396(null, player.method_24515(), ModSounds.CLAW_SWING,
                class_3419.field_15248, .85F, s.phase == LEFT ? 1.15F : 1F);
        sync(s);
        return true;
    }

    private static boolean strikeDamage(State s, class_1309 target) {
        // field_6008 is saved so it can be put back if the follow-up hit is refused.
        int previous = target.field_6008;
        var source = target.method_6081();
        // A quick follow-up on the same target bypasses its hurt cooldown; restored if the hit fails
        boolean followup = target.method_5667().equals(s.lastTarget)
                && s.world.method_8510() - s.lastHitTick <= 20L
                && source != null && source.method_5529() == s.player;
        if (followup) target.field_6008 = 0;
        boolean hit = false;
        try {
            // hit is assigned inside the return so the finally block sees the result; if
            // method_5643 throws, hit stays false and the cooldown is restored.
            return hit = target.method_5643(s.player.method_48923().method_48802(s.player), DAMAGE);
        } finally {
            if (hit) {
                s.lastTarget = target.method_5667();
                s.lastHitTick = s.world.method_8510();
            } else if (followup) target.field_6008 = previous;
        }
    }

    private static boolean canHit(class_1657 player, class_1309 e) {
        // Excludes the striker, dead entities and spectators; other players can be hit only when
        // method_7256 allows it.
        return e != player && e.method_5805() && !e.method_7325()
                && (!(e instanceof class_1657 other) || player.method_7256(other));
    }

    /**
     * Called with a roll from 0 to 9, so toxic applies on one strike in ten.
     */
    public static boolean toxicRoll(int roll) { return roll == 0; }

    public static void applyToxic(class_3222 player, class_1309 target) {
        if (target.method_5805() && toxicRoll(player.method_59922().method_43048(10)))
            target.method_37222(new class_1293(ModEffects.TOXIC, 250, 1), player);
    }

    public static void begin(class_3222 player) {
        // Needs the item in use and does nothing if a movement phase is already running. The stack
        // is recorded so tick() can stop once a different stack is being used.
        if (!ready(player) || !player.method_6115()) return;
        var s = state(player);
        if (s.phase >= DASH) return;
        s.stack = player.method_6047();
        s.previous = player.method_19538();
        s.hit.clear();
        s.ticks = 0;
        // Strikes wait at least 12 ticks after a dash starts; a later pending nextAttack is kept.
        s.nextAttack = Math.max(s.nextAttack, s.world.method_8510() + 12);
        s.direction = player.method_5828(1F).method_1029();
        s.keys = 0;
        s.distance = 0;
        s.motion = class_243.field_1353;
        s.jumpStarted = -1;
        // A surface within 1.45 blocks along the look direction is clung to straight away instead
        // of dashing.
        var wall = SneaslerSurfaces.acquire(player, s.direction, 1.45);
        if (wall != null) {
            cling(s, wall);
            return;
        }
        s.phase = DASH;
        // The dash pushes .85 per tick along the look direction, renewed each tick for up to
        // DASH_TICKS.
        velocity(player, s.direction.method_1021(.85));
        s.stack.method_7970(1, player, class_1304.field_6173);
        s.world.method_8396(null, player.method_24515(), ModSounds.CLAW_SWING, class_3419.field_15248, 1F, .8F);
        sync(s);
    }

    private static void cling(State s, class_3965 hit) { cling(s, hit, 0); }

    private static void cling(State s, class_3965 hit, int retainedKeys) {
        s.phase = HOLD;
        s.ticks = 0;
        // direction becomes the negated face normal, so it points into the surface.
        s.direction = class_243.method_24954(hit.method_17780().method_10163()).method_22882();
        s.contact = hit.method_17784();
        var player = s.player;
        // The player is moved to the aligned feet position with collision, and anchor is where
        // they actually end up, which may fall short if blocked.
        var wanted = SneaslerSurfaces.alignedFeet(player.method_19538(), hit);
        player.method_5784(class_1313.field_6308, wanted.method_1020(player.method_19538()));
        s.anchor = player.method_19538();
        s.motion = class_243.field_1353;
        s.keys = retainedKeys;
        s.lastInput = s.world.method_8510();
        // The position packet puts the client at the server's new position, then fall distance and
        // velocity are zeroed so clinging cannot store fall damage or drift.
        player.field_13987.method_14360(player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455(), class_2709.field_40711);
        s.player.field_6017 = 0.0F;
        velocity(s.player, class_243.field_1353);
        s.world.method_8396(null, hit.method_17777(), ModSounds.CLAW_IMPACT, class_3419.field_15248, .5F, .85F);
        sync(s);
    }

    /**
     * Advances one player's state with the same logic as the server-tick loop.
     */
    public static void tickPlayer(class_3222 player) {
        var s = STATES.get(player.method_5667());
        if (s != null) tick(s);
    }

    private static void tick(State s) {
        var player = s.player;
        // Any phase stops when the player is no longer ready, has been removed or has changed
        // world; movement phases also stop once item use ends or a different stack is being used.
        if (!ready(player) || player.method_31481() || player.method_37908() != s.world
                || s.phase >= DASH && (!player.method_6115() || player.method_6030() != s.stack)) { stop(s); return; }
        if (s.phase == IDLE) return;
        if (s.phase == LEFT || s.phase == RIGHT) {
            if (++s.ticks >= ATTACK_TICKS) { s.phase = IDLE; sync(s); }
            return;
        }
        if (s.phase == HOLD) {
            var oldContact = SneaslerSurfaces.find(player, s.anchor, s.direction, 1.5);
            // The hold breaks if no surface lies within 1.5 blocks of the anchor, or if the player
            // is over 2 blocks from it (squared distance 4).
            if (oldContact == null || player.method_19538().method_1025(s.anchor) > 4) {
                stop(s); player.method_6021(); return;
            }
            // Keys and a charging jump expire after 8 ticks without input, so a silent client
            // stops moving.
            if (s.world.method_8510() - s.lastInput > 8) { s.keys = 0; s.jumpStarted = -1; }
            boolean ceiling = s.direction.field_1351 > .5;
            if (ceiling && (s.keys & 0x10) != 0) { stop(s); player.method_6021(); return; }
            var step = SneaslerSurfaces.movement(s.keys, player.method_36454(), s.direction);
            var before = s.anchor;
            var previousMotion = s.motion;
            // Each tick starts from the anchor, not from wherever physics moved the player, and
            // motion is the displacement left after collision.
            player.method_33574(s.anchor);
            player.method_5784(class_1313.field_6308, step);
            s.anchor = player.method_19538();
            s.motion = s.anchor.method_1020(before);
            s.distance += (float) s.motion.method_1033();
            var contact = SneaslerSurfaces.find(player, s.anchor, s.direction, 1.5);
            // Face transitions are rate-limited by nextFace, 3 ticks after each one. The move
            // first slides along the current surface by the part of delta perpendicular to
            // direction, then covers the rest. It is accepted only within about .03 blocks
            // (squared 1e-3); otherwise the player goes back to where they were.
            if (s.world.method_8510() >= s.nextFace) {
                var turn = SneaslerSurfaces.transition(player, s.anchor, oldContact, s.direction,
                        step, contact == null);
                if (turn != null) {
                    var previous = player.method_19538();
                    var delta = turn.feet().method_1020(previous);
                    player.method_5784(class_1313.field_6308,
                            delta.method_1020(s.direction.method_1021(delta.method_1026(s.direction))));
                    player.method_5784(class_1313.field_6308,
                            turn.feet().method_1020(player.method_19538()));
                    if (player.method_19538().method_1025(turn.feet()) < 1.0E-3) {
                        s.nextFace = s.world.method_8510() + 3;
                        cling(s, turn.contact(), s.keys);
                        return;
                    }
                    player.method_33574(previous);
                }
            }
            if (contact == null) { stop(s); player.method_6021(); return; }
            s.contact = contact.method_17784();
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0;
            // Sent every fourth tick, or sooner when motion changed by more than .01 (squared
            // 1e-4).
            if (++s.ticks % 4 == 0 || previousMotion.method_1025(s.motion) > 1.0E-4) sync(s);
            return;
        }
        if (s.phase == CLIMB) {
            // Ceiling jumps skip both surface checks; otherwise a downward-facing roof within .65
            // blocks above catches the player onto the ceiling.
            var roof = s.direction.field_1351 > .5 ? null : SneaslerSurfaces.find(player,
                    player.method_19538(), new class_243(0, 1, 0), .65);
            if (roof != null && roof.method_17780() == class_2350.field_11033) { cling(s, roof); return; }
            // A climb ends after DASH_TICKS or on a horizontal collision, clinging to a wall
            // within 1.5 blocks ahead if there is one; until then its motion is reapplied every
            // tick.
            if (++s.ticks >= DASH_TICKS || player.field_5992) {
                var wall = s.direction.field_1351 > .5 ? null : SneaslerSurfaces.find(player,
                        player.method_19538(), s.direction, 1.5);
                if (wall != null) cling(s, wall); else { stop(s); player.method_6021(); }
            } else {
                velocity(player, s.motion); player.field_6017 = 0;
            }
            return;
        }

        // Hits are swept along the segment from the last to the current position at mid-height;
        // moves of 4 blocks or more (squared 16) are not swept.
        var from = s.previous.method_1031(0, player.method_17682() * .5, 0);
        var to = player.method_19538().method_1031(0, player.method_17682() * .5, 0);
        s.previous = player.method_19538();
        if (from.method_1025(to) < 16) for (var e : s.world.method_8390(class_1309.class,
                new class_238(from, to).method_1014(.65), e -> canHit(player, e) && !s.hit.contains(e.method_5667()))) {
            var box = e.method_5829().method_1014(.35);
            // A target counts if the start point lies inside its box widened by .35 or the segment
            // crosses that box, and ClawCombat.blocked does not report a block between the eyes
            // and its centre.
            if (!box.method_1006(from) && box.method_992(from, to).isEmpty()) continue;
            if (ClawCombat.blocked(player, player.method_33571(), e.method_5829().method_1005())) continue;
            // Recorded before damage, so each entity is tried at most once per dash even if the
            // hit is refused.
            s.hit.add(e.method_5667());
            if (e.method_5643(player.method_48923().method_48802(player), DAMAGE)) {
                applyToxic(player, e);
                s.world.method_8396(null, e.method_24515(), ModSounds.CLAW_IMPACT, class_3419.field_15248, 1F, .8F);
            }
        }
        var wall = SneaslerSurfaces.acquire(player, s.direction, 1.45);
        if (wall != null) { cling(s, wall); return; }
        if (++s.ticks >= DASH_TICKS) { stop(s); player.method_6021(); }
        else { velocity(player, s.direction.method_1021(.85)); player.field_6017 = 0; }
    }

    public static void release(class_3222 player) {
        var s = STATES.get(player.method_5667());
        if (s != null) stop(s);
    }

    /**
     * Movement phases leave the claws on a 12-tick cooldown; a dash or hold keeps 30% of current
     * velocity, while a climb keeps all of it.
     */
    private static void stop(State s) {
        if (s.phase == IDLE) return;
        if (s.phase >= DASH) {
            s.player.method_7357().method_7906(ModItems.SNEASLER_CLAWS, 12);
            if (s.phase != CLIMB) velocity(s.player, s.player.method_18798().method_1021(.3));
        }
        s.phase = IDLE; s.descendUntil = 0; s.keys = 0; s.motion = class_243.field_1353; s.jumpStarted = -1; sync(s);
    }

    /**
     * The velocity is marked as changed and also sent straight to the player's own client.
     */
    private static void velocity(class_3222 player, class_243 v) {
        player.method_18799(v);
        player.field_6037 = true;
        player.field_13987.method_14364(new class_2743(player));
    }

    /**
     * During HOLD the anchor is sent instead of the live position, along with the descend bit.
     */
    private static SneaslerStatePayload packet(State s) {
        return new SneaslerStatePayload(s.player.method_5628(), s.phase,
                s.phase == HOLD ? s.anchor : s.player.method_19538(), s.direction, (s.keys & 0x10) != 0,
                s.contact, s.motion, s.distance);
    }

    private static void sync(State s) {
        var packet = packet(s);
        for (var observer : PlayerLookup.tracking(s.player)) ServerPlayNetworking.send(observer, packet);
        // PlayerLookup.tracking does not include the player, so they are sent the packet directly
        // unless disconnected.
        if (!s.player.method_14239()) ServerPlayNetworking.send(s.player, packet);
    }

    private static final class State {
        final class_3222 player;
        final class_3218 world;
        class_1799 stack;
        int phase, ticks, keys;
        /**
         * Times are world ticks; jumpStarted of -1 means no jump is charging.
         */
        long nextAttack, nextJump, descendUntil, lastHitTick, lastInput, nextFace, jumpStarted = -1;
        boolean left;
        class_243 contact = class_243.field_1353, motion = class_243.field_1353;
        float distance;
        UUID lastTarget;
        class_243 anchor = class_243.field_1353, direction = class_243.field_1353,
                previous = class_243.field_1353;
        final Set<UUID> hit = new HashSet<>();
        /**
         * The world and main-hand stack are captured once, when the state is created.
         */
        State(class_3222 player) { this.player = player; world = player.method_51469(); stack = player.method_6047(); }
    }
}
