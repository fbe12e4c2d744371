/*
 * Runs the dagger throw as start(), release() and a delayed spawn. start() stores a Pending;
 * release() fixes the power from the held ticks, starts the COOLDOWN and schedules the spawn
 * RELEASE_TICKS later; the end-of-tick pass spawns a SeviperDaggerEntity at that tick. Entries
 * that turn invalid, or stop being used before release, are dropped. sync() reports phase 0 on
 * start, 3 on release, 1 after a spawn and 2 when an entry ends without one.
 */
package com.valteno.combat;

import com.valteno.entity.SeviperDaggerEntity;
import com.valteno.network.DaggerThrowPayload;
import com.valteno.registry.ModItems;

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
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3417;
import net.minecraft.server.MinecraftServer;

/** Server-side timing, cooldown and projectile creation for the dagger throw. */
public final class DaggerThrow {
    public static final int RELEASE_TICKS = 3;
    public static final int FULL_CHARGE_TICKS = 20;
    public static final int COOLDOWN = 12;

    /**
     * 20 ticks give full charge: 10 ticks give 0.5, and longer holds stay at 1.
     */
    public static float charge(long ticks) {
        return Math.clamp(ticks / (float) FULL_CHARGE_TICKS, 0, 1);
    }

    /**
     * With power clamped, speed runs from 0.75 to 2.25; power 0.5 gives 1.5.
     */
    public static double speed(float power) {
        return 0.75D + 1.50D * Math.clamp(power, 0, 1);
    }

    /**
     * Captures the stack object, the selected slot and the start tick; valid() fails if the world
     * or the stack object changes, or the slot for field_5808. release stays -1 until release()
     * runs.
     */
    private static final class Pending {
        final class_3222 player;
        final class_3218 world;
        final class_1268 hand;
        final class_1799 stack;
        final int slot;
        final long start;
        long release = -1L;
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

    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(DaggerThrowPayload.ID, DaggerThrowPayload.CODEC);
        ServerTickEvents.END_SERVER_TICK.register(DaggerThrow::tick);
        ServerPlayConnectionEvents.DISCONNECT.register(
                (class_3244 h, MinecraftServer s) -> PENDING.remove(h.field_14140.method_5667()));
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> PENDING.clear());
    }

    public static boolean start(class_3222 player, class_1268 hand) {
        if (!player.method_5805() || player.method_7325() || player.method_6115()
                || !player.method_5998(hand).method_31574(ModItems.SEVIPER_DAGGER)
                || player.method_7357().method_7904(ModItems.SEVIPER_DAGGER)
                || PENDING.containsKey(player.method_5667())) return false;
        PENDING.put(player.method_5667(), new Pending(player, hand));
        sync(player, hand, 0);
        return true;
    }

    public static void release(class_3222 player, class_1799 stack) {
        Pending p = PENDING.get(player.method_5667());
        if (p == null || !p.valid() || p.stack != stack || p.release >= 0) return;
        p.power = charge(p.world.method_8510() - p.start);
        p.release = p.world.method_8510() + RELEASE_TICKS;
        // The 12-tick cooldown starts at release, before the spawn, so it holds even when the
        // spawn fails.
        player.method_7357().method_7906(ModItems.SEVIPER_DAGGER, COOLDOWN);
        sync(player, p.hand, 3);
    }

    public static void tick(MinecraftServer server) {
        Iterator<Pending> it = PENDING.values().iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            class_3222 player = p.player;
            // Before release, the item must stay in use in that hand; after release only valid()
            // is checked.
            if (!p.valid() || (p.release < 0 && (!player.method_6115() || player.method_6058() != p.hand))) {
                it.remove();
                sync(player, p.hand, 2);
                continue;
            }
            if (p.release < 0 || p.world.method_8510() < p.release) continue;
            it.remove();
            // The method_7337() result is passed to the entity and also decides below whether the
            // held stack is kept.
            SeviperDaggerEntity shot = new SeviperDaggerEntity(p.world, player,
                    p.stack.method_46651(1), player.method_7337(), p.power);
            if (!p.world.method_8649(shot)) {
                sync(player, p.hand, 2);
                continue;
            }
            // The hand is emptied only after a successful spawn, and never when method_7337() is
            // true.
            if (!player.method_7337()) player.method_6122(p.hand, class_1799.field_8037);
            player.method_7350();
            sync(player, p.hand, 1);
            p.world.method_8396(null, player.method_24515(), class_3417.field_15001.comp_349(), player.method_5634(),
                    0.65f + 0.25f * p.power, 1.30f - 0.20f * p.power);
        }
    }

    /**
     * Tracking players always get the packet; the entity itself gets it only when it is a
     * class_3222.
     */
    public static void sync(class_1309 entity, class_1268 hand, int phase) {
        DaggerThrowPayload p = new DaggerThrowPayload(entity.method_5628(), hand == class_1268.field_5810, phase);
        for (class_3222 s : PlayerLookup.tracking(entity)) ServerPlayNetworking.send(s, p);
        if (entity instanceof class_3222 self) ServerPlayNetworking.send(self, p);
    }
}
