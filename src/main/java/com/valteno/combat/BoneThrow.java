/*
 * Runs a charged, steerable bone throw in three steps: start() stores a Pending, steer() takes
 * client direction packets while it charges, and release() fixes the power and schedules the spawn
 * RELEASE_TICKS later. The end-of-tick pass drops entries that turn invalid, or that stop being
 * used before release, and spawns the MarowakBoneEntity when the scheduled tick arrives. Clients
 * get BoneThrowPayload phase 0 on start, 3 on release, 1 after a spawn and 2 when an entry ends
 * without one.
 */
package com.valteno.combat;

import com.valteno.entity.MarowakBoneEntity;
import com.valteno.item.MarowakBoneItem;
import com.valteno.network.BoneSteerPayload;
import com.valteno.network.BoneThrowPayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3468;
import net.minecraft.server.MinecraftServer;

/** Server-side Marowak bone charging, steering and throwing. */
public final class BoneThrow {
    public static final int FULL_CHARGE_TICKS = 30;
    public static final int RELEASE_TICKS = 3;

    /**
     * 30 ticks give full charge: 15 ticks give 0.5, and any longer hold stays at 1.
     */
    public static float charge(long ticks) {
        return Math.clamp(ticks / (float) FULL_CHARGE_TICKS, 0.0f, 1.0f);
    }
    /**
     * With power clamped, range spans 18 to 36 and damage 5 to 12; power 0.5 gives 27 and 8.5.
     */
    public static double range(float power) { return 18.0F + 18.0F * Math.clamp(power, 0, 1); }
    public static float damage(float power) { return 5.0F + 7.0F * Math.clamp(power, 0, 1); }

    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    public static void initialize() {
        PayloadTypeRegistry.playC2S().register(BoneSteerPayload.ID, BoneSteerPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BoneThrowPayload.ID, BoneThrowPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(BoneSteerPayload.ID,
                (BoneSteerPayload p, ServerPlayNetworking.Context c) -> steer(c.player(), p.direction()));
        ServerTickEvents.END_SERVER_TICK.register(BoneThrow::tick);
        ServerPlayConnectionEvents.DISCONNECT.register(
                (class_3244 handler, MinecraftServer server) -> PENDING.remove(handler.field_14140.method_5667()));
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> PENDING.clear());
    }

    /**
     * A second start is refused while an entry exists, so one player never has two pending throws.
     */
    public static boolean start(class_3222 player, class_1268 hand) {
        if (!player.method_5805() || player.method_7325() || player.method_6115()
                || !player.method_5998(hand).method_31574(ModItems.MAROWAK_BONE)
                || player.method_7357().method_7904(ModItems.MAROWAK_BONE) || PENDING.containsKey(player.method_5667()))
            return false;
        PENDING.put(player.method_5667(), new Pending(player, hand));
        sync(player, hand, 0, 0.0f);
        return true;
    }

    /**
     * Only -1, 0 or 1 is accepted, and only while charging with the same hand; the input tick is
     * kept so release() can age it.
     */
    public static void steer(class_3222 player, int direction) {
        Pending p = PENDING.get(player.method_5667());
        if (direction < -1 || direction > 1 || p == null || p.release >= 0 || !p.valid()
                || !player.method_6115() || player.method_6058() != p.hand) return;
        p.direction = direction;
        p.inputTime = p.world.method_8510();
    }

    public static void release(class_3222 player, class_1799 stack) {
        Pending p = PENDING.get(player.method_5667());
        if (p == null || p.release >= 0 || !p.valid() || p.stack != stack) return;
        // The Long.MIN_VALUE test below must run first, because now minus MIN_VALUE overflows to a
        // negative value that never exceeds 10.
        p.power = charge(p.world.method_8510() - p.start);
        // Steering input older than 10 ticks is ignored.
        if (p.inputTime == Long.MIN_VALUE || p.world.method_8510() - p.inputTime > 10L) p.direction = 0;
        p.release = p.world.method_8510() + RELEASE_TICKS;
        // The cooldown starts at release, so it stays even if the spawn later fails or the entry
        // is dropped.
        player.method_7357().method_7906(ModItems.MAROWAK_BONE, MarowakBoneItem.COOLDOWN);
        sync(player, p.hand, 3, p.power);
    }

    public static void tick(MinecraftServer server) {
        Iterator<Pending> it = PENDING.values().iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            class_3222 player = p.player;
            // Before release, method_6115() must hold with the same hand; after release only
            // valid() is checked, so a false method_6115() no longer aborts the scheduled throw.
            if (!p.valid() || (p.release < 0 && (!player.method_6115() || player.method_6058() != p.hand))) {
                it.remove();
                sync(player, p.hand, 2, p.power);
                continue;
            }
            if (p.release < 0 || p.world.method_8510() < p.release) continue;
            it.remove();
            // The entity gets method_46651(1) of the stored stack, plus the hand, power and
            // direction.
            MarowakBoneEntity bone = new MarowakBoneEntity(p.world, player, p.stack.method_46651(1),
                    p.hand, p.power, p.direction);
            // On a failed spawn the hand is left as it was and phase 2 is sent.
            if (!p.world.method_8649(bone)) {
                sync(player, p.hand, 2, p.power);
                continue;
            }
            if (!player.method_7337()) player.method_6122(p.hand, class_1799.field_8037);
            player.method_7259(class_3468.field_15372.method_14956(ModItems.MAROWAK_BONE));
            player.method_7350();
            sync(player, p.hand, 1, p.power);
            p.world.method_8396(null, player.method_24515(), ModSounds.BONE_THROW, player.method_5634(),
                    0.8f + 0.35f * p.power, 1.15f - 0.30f * p.power);
        }
    }

    private static void sync(class_3222 player, class_1268 hand, int phase, float power) {
        BoneThrowPayload payload = new BoneThrowPayload(player.method_5628(),
                hand == class_1268.field_5810, phase, power);
        for (class_3222 observer : PlayerLookup.tracking(player))
            ServerPlayNetworking.send(observer, payload);
        ServerPlayNetworking.send(player, payload);
    }

    /**
     * Snapshot taken at start(): the stack by reference, the selected slot from field_7545 and the
     * start tick. valid() fails on any change of world or stack object, or of slot for field_5808.
     * release is -1 until released, and inputTime is Long.MIN_VALUE until steered.
     */
    private static final class Pending {
        final class_3222 player;
        final class_3218 world;
        final class_1268 hand;
        final class_1799 stack;
        final int slot;
        final long start;
        long release = -1L, inputTime = Long.MIN_VALUE;
        int direction;
        float power;

        Pending(class_3222 p, class_1268 h) {
            player = p; world = p.method_51469(); hand = h; stack = p.method_5998(h);
            slot = p.method_31548().field_7545; start = world.method_8510();
        }

        boolean valid() {
            return player.method_5805() && !player.method_7325() && player.method_37908() == world
                    && player.method_5998(hand) == stack
                    && (hand != class_1268.field_5808 || player.method_31548().field_7545 == slot);
        }
    }
}
