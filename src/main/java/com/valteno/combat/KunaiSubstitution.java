/*
 * Runs the server side of a throwable kunai: a charged throw, then a teleport to where the kunai
 * lands, with a splash hit at the spot the player leaves. `use` starts a charge and `release`
 * turns it into a thrown entity that carries a fresh link string; the same link is stored on the
 * held item. `ACTIVE` maps each link to its newest entity, and `refreshFlight` and `restoreHeld`
 * read it to keep the item's in-flight flag in step. `impact` moves the owner to a spot found by
 * `safeDestination`, then calls `burst` and `effect`. `initialize` must run once to register the
 * payload type and the event hooks that clear both maps.
 */
package com.valteno.combat;

import com.valteno.claw.WaterExtinguishing;
import com.valteno.entity.GreninjaKunaiEntity;
import com.valteno.item.GreninjaEnergy;
import com.valteno.network.KunaiEffectPayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3959;

/**
 * Holds only static state shared across all players, so nothing here is per-world beyond what the
 * stored entities carry.
 */
public final class KunaiSubstitution {
    public static final double RANGE = 96.0D;
    public static final int THROW_COST = 3;
    public static final int SWAP_COST = 6;
    public static final int FULL_CHARGE_TICKS = 24;
    /**
     * Checked in both `use` and `release`, and spent in one go at throw time, so the later swap in
     * `impact` costs nothing more.
     */
    public static final int TOTAL_COST = 9;

    /**
     * Keyed by link string, so each link maps to at most one entity; putting a newer entity under
     * the same link replaces the older one.
     */
    private static final Map<String, GreninjaKunaiEntity> ACTIVE = new HashMap<>();

    /**
     * A pending charge, remembering the exact stack instance and the selected slot so that
     * switching items or slots voids it.
     */
    private record Charge(
            class_3222 player, class_1268 hand,
            class_1799 stack, class_1937 world,
            long start, int slot
    ) {
        /**
         * True only while the player is alive, not a spectator, still in the same world and
         * holding this same stack object in the same hand; for the main hand the selected slot
         * must also be unchanged.
         */
        boolean valid() {
            return player.method_5805() && !player.method_7325()
                    && player.method_37908() == world && player.method_5998(hand) == stack
                    && (hand != class_1268.field_5808 || player.method_31548().field_7545 == slot);
        }
    }

    /**
     * Keyed by player UUID, so a player has at most one charge; `use` refuses to start a second.
     */
    private static final Map<UUID, Charge> CHARGES = new HashMap<>();

    /**
     * Scales elapsed ticks linearly up to 24: for example 12 ticks gives 0.5, while 30 ticks is
     * clamped to 1.
     */
    public static float charge(long ticks) {
        return Math.clamp(ticks / (float) FULL_CHARGE_TICKS, 0F, 1F);
    }

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(KunaiEffectPayload.ID, KunaiEffectPayload.CODEC);
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof GreninjaKunaiEntity kunai) track(kunai);
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof GreninjaKunaiEntity kunai && kunai.link() != null) {
                // The two-argument remove only drops the entry if it still points at this kunai,
                // so unloading an old entity leaves a newer throw's entry in place.
                ACTIVE.remove(kunai.link(), kunai);
                restoreHeld(kunai);
            }
        });
        // Each tick drops charges that are no longer valid or whose player stopped using the item,
        // so a charge lasts only while the use continues.
        ServerTickEvents.END_SERVER_TICK.register(server -> CHARGES.values().removeIf(
                candidate -> !candidate.valid() || !candidate.player.method_6115()));
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> CHARGES.remove(handler.field_14140.method_5667()));
        // Both maps hold live entities and players, so they are emptied when the server stops to
        // avoid carrying them into the next one.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            ACTIVE.clear();
            CHARGES.clear();
        });
    }

    /**
     * Entities that are not linked or have no link are ignored, so they never affect the item's
     * flight flag.
     */
    public static void track(GreninjaKunaiEntity kunai) {
        if (kunai.linked() && kunai.link() != null) ACTIVE.put(kunai.link(), kunai);
    }

    /**
     * The flag is true only while the linked entity exists, is not removed and is not yet
     * anchored; in every other case, including a missing link, it is taken off.
     */
    public static void refreshFlight(class_1799 stack) {
        String link = stack.method_57824(ModComponents.KUNAI_LINK);
        GreninjaKunaiEntity shot = link == null ? null : ACTIVE.get(link);
        boolean airborne = shot != null && !shot.method_31481() && !shot.anchored();
        if (airborne) {
            // Writes only when the flag is not already true, so an unchanged stack is not set
            // again each call.
            if (!stack.method_57825(ModComponents.KUNAI_IN_FLIGHT, false)) {
                stack.method_57379(ModComponents.KUNAI_IN_FLIGHT, true);
            }
        } else if (stack.method_57826(ModComponents.KUNAI_IN_FLIGHT)) {
            stack.method_57381(ModComponents.KUNAI_IN_FLIGHT);
        }
    }

    /**
     * Clears the in-flight flag on every inventory stack of the owner that shares this entity's
     * link, but only when the owner is a server player.
     */
    public static void restoreHeld(GreninjaKunaiEntity shot) {
        GreninjaKunaiEntity active = shot.link() == null ? null : ACTIVE.get(shot.link());
        // When a different, live entity holds the link, that newer throw still owns the flag, so
        // nothing is cleared.
        if (active != null && active != shot && !active.method_31481()) return;
        if (shot.method_24921() instanceof class_3222 owner && shot.link() != null) {
            for (int slot = 0; slot < owner.method_31548().method_5439(); slot++) {
                class_1799 stack = owner.method_31548().method_5438(slot);
                if (!Objects.equals(shot.link(), stack.method_57824(ModComponents.KUNAI_LINK))) continue;
                stack.method_57381(ModComponents.KUNAI_IN_FLIGHT);
            }
        }
    }

    /**
     * Only opens a charge; nothing is spawned or spent here. It returns false for a dead or
     * spectating player, one already using an item, the wrong item, an active cooldown or an
     * existing charge.
     */
    public static boolean use(class_3222 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!player.method_5805() || player.method_7325() || player.method_6115()
                || !stack.method_31574(ModItems.GRENINJA_KUNAI) || player.method_7357().method_7904(ModItems.GRENINJA_KUNAI)
                || CHARGES.containsKey(player.method_5667())) return false;
        GreninjaEnergy.migrate(stack);
        String link = stack.method_57824(ModComponents.KUNAI_LINK);
        // An item with no link gets a random UUID string on first use.
        if (link == null) {
            link = UUID.randomUUID().toString();
            stack.method_57379(ModComponents.KUNAI_LINK, link);
        }
        GreninjaKunaiEntity current = ACTIVE.get(link);
        // A live entity already on this link means the item was thrown before.
        if (current != null && !current.method_31481()) {
            // While the owner's own kunai is still flying in the same world, a new charge is
            // refused; otherwise the old entity is removed and its entry dropped.
            if (player.method_5667().equals(current.ownerId()) && player.method_37908() == current.method_37908()
                    && !current.anchored()) return false;
            current.method_31472();
            ACTIVE.remove(link);
        }
        // Creative players skip the energy check; others need the full 9 up front, and the message
        // goes to the action bar.
        if (!player.method_7337() && GreninjaEnergy.get(stack) < TOTAL_COST) {
            player.method_7353(class_2561.method_43471("message.cobblemon_relics.kunai_no_energy"), true);
            return false;
        }
        // The start is the world's tick time, which `release` subtracts to get the charge length.
        CHARGES.put(player.method_5667(), new Charge(
                player, hand, stack, player.method_37908(),
                player.method_37908().method_8510(), player.method_31548().field_7545));
        return true;
    }

    /**
     * Turns a valid charge into a thrown kunai; `stack` must be the same object the charge
     * recorded, or the throw fails.
     */
    public static boolean release(class_3222 player, class_1799 stack) {
        // The charge is removed before any check, so each charge is used at most once even when
        // the throw then fails.
        Charge pending = CHARGES.remove(player.method_5667());
        if (pending == null || !pending.valid() || pending.stack != stack
                || (!player.method_7337()
                && GreninjaEnergy.get(stack) < TOTAL_COST)) return false;
        class_1268 hand = pending.hand;
        // For example, a charge started at tick 1000 and released at tick 1012 gives power 0.5.
        float power = charge(player.method_37908().method_8510() - pending.start);
        // Each throw gets a fresh link so only the newest entity matches this item.
        stack.method_57379(ModComponents.KUNAI_LINK, UUID.randomUUID().toString());
        // The entity holds a one-item copy of the stack, read later through `storedStack` in
        // `impact`.
        GreninjaKunaiEntity shot = new GreninjaKunaiEntity(
                player.method_51469(), player, stack.method_46651(1), hand);
        shot.setLinked();
        shot.setCharge(power);
        // Energy, tracking, flag and cooldown are applied only after the spawn succeeds.
        if (!player.method_51469().method_8649(shot)) return false;
        GreninjaEnergy.spend(stack, TOTAL_COST, player.method_7337());
        track(shot);
        stack.method_57379(ModComponents.KUNAI_IN_FLIGHT, true);
        // A 20-tick item cooldown, which `use` checks before a new charge can start.
        player.method_7357().method_7906(ModItems.GRENINJA_KUNAI, 20);
        effect(player, hand, false, player.method_19538(), player.method_19538(), List.of());
        // Pitch falls with power, from 1.35 at no charge to 1.2 at full charge.
        player.method_37908().method_8396(null, player.method_24515(), ModSounds.KUNAI_THROW,
                player.method_5634(), 0.7F, 1.35F - 0.15F * power);
        return true;
    }

    /**
     * Swaps the owner to the anchored kunai. Apart from one horizontal limit the checks are
     * yes-or-no: alive, not a spectator, not riding, not sleeping, owner and world must match, and
     * the kunai must be live and anchored. Height is ignored in the distance test: dx 60 with dz
     * 80 gives exactly 10000 and still passes.
     */
    public static boolean impact(class_3222 player, GreninjaKunaiEntity kunai) {
        if (!player.method_5805() || player.method_7325() || player.method_5765() || player.method_6113()
                || !player.method_5667().equals(kunai.ownerId()) || player.method_37908() != kunai.method_37908()
                || kunai.method_31481() || !kunai.anchored()
                || (player.method_23317() - kunai.method_23317()) * (player.method_23317() - kunai.method_23317())
                + (player.method_23321() - kunai.method_23321()) * (player.method_23321() - kunai.method_23321())
                > 100D * 100D) return false;
        class_1799 stored = kunai.storedStack();
        if (stored.method_7960()) return false;
        if (!kunai.linked()) return false;
        boolean owns = false;
        // The player must still carry a kunai item with the same link; because `release` gives
        // each throw a fresh link, only the item that threw this entity matches.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(ModItems.GRENINJA_KUNAI)
                    && Objects.equals(kunai.link(), player.method_31548().method_5438(slot)
                    .method_57824(ModComponents.KUNAI_LINK))) {
                owns = true;
                break;
            }
        }
        if (!owns) return false;
        class_243 destination = safeDestination(player, kunai);
        if (destination == null) return false;
        class_243 old = player.method_19538();
        // The teleport keeps the player's current yaw and pitch.
        player.field_13987.method_14363(destination.field_1352, destination.field_1351, destination.field_1350,
                player.method_36454(), player.method_36455());
        // Velocity is zeroed and marked modified, and fall distance is reset, so the player does
        // not keep the kunai's motion or take fall damage from the move.
        player.method_18799(class_243.field_1353);
        player.field_6037 = true;
        player.field_6017 = 0F;
        kunai.method_31472();
        effect(player, kunai.hand(), true, old, destination, kunai.flightPath());
        burst(player, old);
        return true;
    }

    /**
     * Returns the first clear spot beside the face the kunai hit, or null. On the underside the
     * player hangs so the head stays 0.08 below it; on top the feet sit 0.06 above it; on a side
     * the spot is pushed out by half the width plus 0.12 (0.42 for a 0.6-wide player) and lowered
     * by 0.5.
     */
    public static class_243 safeDestination(class_3222 player, GreninjaKunaiEntity kunai) {
        class_3218 world = player.method_51469();
        class_243 normal = class_243.method_24954(kunai.face().method_10163());
        class_243 point = kunai.method_19538();
        class_243 base = kunai.face() == class_2350.field_11033
                ? point.method_1031(0D, -player.method_17682() - 0.08D, 0D)
                : kunai.face() == class_2350.field_11036
                ? point.method_1031(0D, 0.06D, 0D)
                : point.method_1019(normal.method_1021(player.method_17681() / 2.0D + 0.12D))
                        .method_1031(0D, -0.5D, 0D);
        // Heights are tried in this order, so the unshifted spot wins whenever it passes.
        for (double offset : new double[]{0D, 0.5D, -0.5D, 1.0D}) {
            class_243 candidate = base.method_1031(0D, offset, 0D);
            // The player's current box is shifted by the gap between the candidate and the
            // player's position.
            class_238 box = player.method_5829().method_997(candidate.method_1020(player.method_19538()));
            // Rejects spots below the world's bottom, boxes reaching the top limit, and boxes not
            // fully inside the world border.
            if (candidate.field_1351 < world.method_31607()
                    || box.field_1325 >= world.method_31600()
                    || !world.method_8621().method_11966(box)) continue;

            boolean loaded = true;
            for (class_2338 pos : class_2338.method_10097(
                    class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                    class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
                // Each block the box overlaps must be loaded and free of lava.
                if (!world.method_22340(pos) || world.method_8316(pos).method_15767(class_3486.field_15518)) {
                    loaded = false;
                    break;
                }
            }
            if (!loaded || !world.method_8587(player, box)) continue;

            // Probe from the clicked face to the player's center; any block in between
            // rejects this spot.
            class_243 start = point.method_1019(normal.method_1021(0.06D));
            class_243 end = candidate.method_1031(0D, player.method_17682() / 2.0D, 0D);
            class_239 hit = world.method_17742(new class_3959(
                    start, end, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, kunai));
            // Only a ray that reaches the centre without hitting a block accepts the spot.
            if (hit.method_17783() == class_239.class_240.field_1333) return candidate;
        }
        return null;
    }

    /**
     * Damages, soaks and pushes living entities around the spot the player left, and only those
     * `AegisCombat.canHit` allows.
     */
    private static void burst(class_3222 player, class_243 old) {
        class_3218 world = player.method_51469();
        class_243 center = old.method_1031(0D, 0.8D, 0D);
        // The box uses half-width 3, then the check below narrows it to a 3-block sphere measured from
        // the feet position.
        for (class_1309 target : world.method_8390(class_1309.class,
                new class_238(center, center).method_1014(3D), other -> other != player
                        && other.method_5805() && AegisCombat.canHit(player, other))) {
            if (target.method_19538().method_1025(old) > 9D) continue;
            // Needs a clear line from the burst centre to the target's box centre, so walls shield
            // entities.
            class_239 hit = world.method_17742(new class_3959(
                    center, target.method_5829().method_1005(),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
            if (hit.method_17783() != class_239.class_240.field_1333) continue;
            WaterExtinguishing.wet(target);
            // Knockback is applied only when the 4-point player-attack damage is accepted.
            if (!target.method_5643(world.method_48963().method_48802(player), 4F)) continue;
            // The push is horizontal, 0.85 along the direction from the old spot, plus a fixed
            // 0.25 upward.
            class_243 push = target.method_19538().method_1020(old).method_1029().method_1021(0.85D);
            target.method_5762(push.field_1352, 0.25D, push.field_1350);
            target.field_6037 = true;
        }
        WaterExtinguishing.along(player, center, center, 1.25D);
    }

    /**
     * Sends one effect packet, flagged for off-hand use and for burst, to each chosen player.
     */
    private static void effect(
            class_3222 player, class_1268 hand,
            boolean burst, class_243 pos, class_243 destination, List<class_243> path) {
        KunaiEffectPayload packet = new KunaiEffectPayload(player.method_5628(),
                hand == class_1268.field_5810, burst,
                pos, destination, path);
        HashSet<class_3222> recipients = new HashSet<>(
                PlayerLookup.around(player.method_51469(), pos, 128.0D));
        // Players near the start, the destination or any sampled point of the path
        // receive the effect, as well as everyone tracking the caster.
        if (burst) {
            recipients.addAll(PlayerLookup.around(player.method_51469(), destination, 128.0D));
        }
        // Every sixteenth point is sampled, so a 40-point path checks points 0, 16 and 32.
        for (int i = 0; i < path.size(); i += 16) {
            recipients.addAll(PlayerLookup.around(player.method_51469(), path.get(i), 128.0D));
        }
        recipients.addAll(PlayerLookup.tracking(player));
        // The set removes duplicates, so each player receives the packet once, and the caster
        // always gets it.
        recipients.add(player);
        for (class_3222 observer : recipients) {
            ServerPlayNetworking.send(observer, packet);
        }
    }

    private KunaiSubstitution() {}
}
