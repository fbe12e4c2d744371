/*
 * Runs the server side of a magnet item. Each player using it gets one Session, keyed by UUID,
 * which can claim a single ore block per use and later place it back. During use, tick pulls
 * tagged dropped items toward the player every PULL_INTERVAL ticks. Every EXTRACT_INTERVAL ticks
 * it tries extractTarget, which raycasts for an ore, breaks it through MagnetLift and spawns a
 * MagneticBlockEntity holding its state. release drops the session and places a live carried
 * block, and forget unlinks a block from its owner's session. All sessions are cleared on server
 * stop, and a player's session on disconnect.
 */
package com.valteno.magnet;

import com.valteno.ValteNo;
import com.valteno.entity.MagneticBlockEntity;
import com.valteno.item.MagnezoneMagnetItem;
import com.valteno.mixin.ItemEntityOwnerAccessor;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class MagnetController {
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    public static final class_6862<class_2248> ORES = class_6862.method_40092(class_7924.field_41254, ValteNo.id("magnet_ores"));
    public static final class_6862<class_1792> ATTRACTABLE = class_6862.method_40092(class_7924.field_41197, ValteNo.id("magnet_attractable"));
    public static final int PULL_INTERVAL = 5, EXTRACT_INTERVAL = 10, MAX_MOVED_ITEMS = 32;

    private MagnetController() {}

    public static void initialize() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SESSIONS.clear());
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> release(handler.field_14140));
    }

    public static void beginUse(class_3222 player) {
        // Releasing first places any block still carried from an earlier use before a fresh,
        // unclaimed session replaces it.
        release(player);
        SESSIONS.put(player.method_5667(), new Session());
    }

    public static void release(class_3222 player) {
        Session session = SESSIONS.remove(player.method_5667());
        // A block entity that is already removed is not placed again; the session is dropped
        // either way.
        if (session != null && session.block != null && !session.block.method_31481()) session.block.releaseAndPlace(player);
    }

    public static void forget(MagneticBlockEntity block) {
        block.ownerUuid().ifPresent(owner -> {
            Session session = SESSIONS.get(owner);
            // The link is cleared only while the session still points at this exact block, so a
            // newer carried block stays linked.
            if (session != null && session.block == block) session.block = null;
        });
    }

    public static MagneticBlockEntity carried(class_3222 player) {
        Session session = SESSIONS.get(player.method_5667());
        return session == null ? null : session.block;
    }

    public static void tick(class_3222 player, class_1799 stack, int useTicks) {
        if (!stack.method_31574(ModItems.MAGNEZONE_MAGNET) || player.method_7325() || !player.method_31549().field_7476) return;
        // A useTicks of 0 never extracts, while pulling starts at 0 and repeats every 5 ticks; the
        // pull range is capped at 24 whatever the magnet's range.
        if (useTicks > 0 && useTicks % EXTRACT_INTERVAL == 0) extractTarget(player, stack);
        if (useTicks % PULL_INTERVAL == 0) attractItems(player, Math.min(24.0D, MagnezoneMagnetItem.range(stack)));
    }

    public static boolean extractTarget(class_3222 player, class_1799 stack) {
        class_3218 world = player.method_51469();
        Session session = SESSIONS.get(player.method_5667());
        // The claimed flag limits each session to one extraction until beginUse makes a new
        // session. The stack returned by method_6030 must be this same instance.
        if (session == null || session.claimed || !stack.method_31574(ModItems.MAGNEZONE_MAGNET)
                || player.method_6030() != stack || player.method_7325() || !player.method_31549().field_7476) return false;
        class_243 eye = player.method_33571();
        class_243 end = eye.method_1019(player.method_5828(1.0F).method_1021(MagnezoneMagnetItem.range(stack)));
        // The ray runs from the eye along the look vector for the magnet's full range, through
        // LoadedBlockView.
        class_3965 hit = new LoadedBlockView(world).method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        if (hit.method_17783() != class_239.class_240.field_1332) return false;
        class_2338 pos = hit.method_17777();
        if (!world.method_22340(pos)) return false;
        class_2680 state = world.method_8320(pos);
        // Accepts only blocks in ORES whose method_26214 value is not negative, with no block
        // entity, an empty fluid state, and a class_1747 item.
        if (!state.method_26164(ORES) || state.method_26214(world, pos) < 0.0F || state.method_31709()
                || !state.method_26227().method_15769() || !(state.method_26204().method_8389() instanceof class_1747)) return false;
        if (!world.method_8621().method_11952(pos) || !world.method_8505(player, pos)) return false;
        // The entity is built from the state read before breaking, because the position must be
        // empty afterwards.
        MagneticBlockEntity block = new MagneticBlockEntity(world, player, pos, state);
        if (!MagnetLift.lift(player, pos)) return false;
        // A lift that reports success but leaves something at the position still aborts without
        // spawning.
        if (!world.method_8320(pos).method_26215()) return false;
        if (!world.method_8649(block)) {
            // Put the block back if the carried entity could not be spawned
            if (world.method_8320(pos).method_26215()) world.method_8652(pos, state, 3);
            return false;
        }
        // The flag is set only after a successful spawn, so a failed attempt can retry at the next
        // EXTRACT_INTERVAL.
        session.claimed = true;
        session.block = block;
        world.method_14199(class_2398.field_29644, hit.method_17784().field_1352, hit.method_17784().field_1351, hit.method_17784().field_1350,
                4, 0.12D, 0.12D, 0.12D, 0.03D);
        playTransferSound(player);
        return true;
    }

    public static void playTransferSound(class_3222 player) {
        player.method_37908().method_8396(null, player.method_24515(), ModSounds.MAGNET_CAPTURE,
                class_3419.field_15248, 0.55F, 1.0F);
    }

    public static int attractItems(class_3222 player, double range) {
        class_3218 world = player.method_51469();
        class_243 destination = player.method_19538().method_1031(0.0D, 0.65D, 0.0D);
        class_243 eye = player.method_33571();
        // The box reaches range on every side of the destination, but the filter measures squared
        // distance to the player.
        class_238 area = new class_238(destination, destination).method_1014(range);
        List<class_1542> candidates = world.method_8390(class_1542.class, area, item -> item.method_5805()
                && item.method_5858(player) <= range * range && item.method_6983().method_31573(ATTRACTABLE)
                && mayAttract(item, player));
        int moved = 0;
        int checked = 0;
        for (class_1542 item : candidates) {
            // Each pull moves at most 32 items and inspects at most 64 candidates, however many
            // items lie in range.
            if (moved >= MAX_MOVED_ITEMS || checked++ >= MAX_MOVED_ITEMS * 2) break;
            class_243 from = item.method_19538().method_1031(0.0D, 0.1D, 0.0D);
            if (!chunksLoaded(world, eye, from)) continue;
            // Items are skipped unless every sampled point from the eye to just above the item is
            // loaded and the raycast returns field_1333.
            if (world.method_17742(new class_3959(eye, from, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, player)).method_17783() != class_239.class_240.field_1333) continue;
            class_243 delta = destination.method_1020(item.method_19538());
            double distance = delta.method_1033();
            // Items within 0.35 of the destination are not pushed.
            if (distance < 0.35D) continue;
            // Speed grows with distance and caps at 0.65: 5 away gives 0.15 + 0.4 = 0.55, while 10
            // away would give 0.95 and is capped. The delta is then scaled to exactly that length.
            double speed = Math.min(0.65D, 0.15D + distance * 0.08D);
            item.method_18799(delta.method_1021(speed / distance));
            item.field_6037 = true;
            moved++;
        }
        return moved;
    }

    // Items with the maximum pickup delay can never be picked up, so they are left alone
    private static boolean mayAttract(class_1542 item, class_3222 player) {
        var accessor = (ItemEntityOwnerAccessor) item;
        UUID owner = accessor.relics$getPickupOwner();
        // Items with an owner are pulled only toward that owner; unowned items are pulled toward
        // anyone.
        return accessor.relics$getPickupDelay() != Short.MAX_VALUE && (owner == null || owner.equals(player.method_5667()));
    }

    private static boolean chunksLoaded(class_3218 world, class_243 start, class_243 end) {
        // Samples roughly every half block with both ends included: a 3-block segment gives 6
        // steps and 7 points. At least one step keeps coincident points checking both ends.
        int steps = Math.max(1, (int) Math.ceil(start.method_1022(end) * 2.0D));
        for (int i = 0; i <= steps; i++)
            if (!world.method_22340(class_2338.method_49638(start.method_35590(end, (double) i / steps)))) return false;
        return true;
    }

    /**
     * Per-player state for one use: claimed blocks further extraction, and block is the carried
     * entity or null.
     */
    private static final class Session {
        boolean claimed;
        MagneticBlockEntity block;
    }
}
