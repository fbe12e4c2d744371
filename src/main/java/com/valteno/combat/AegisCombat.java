/*
 * Runs a server-side charge-and-release move for a held shield item. Client input packets reach
 * input, which opens a Charge in ACTIVE, refreshes its heartbeat, or moves it into STRIKES or
 * THROWS with an absolute due time. The end-of-tick handler spawns due throws, lands due strikes
 * and cancels stale charges. Input only opens a charge for a player absent from all three maps and
 * removes it from ACTIVE when scheduling, so a player sits in at most one map. Every phase change
 * goes to tracking clients and the player through sync, and disconnect and server stop clear the
 * maps.
 */
package com.valteno.combat;

import com.valteno.entity.AegisShieldEntity;
import com.valteno.item.KleavorAxeItem;
import com.valteno.network.AegisAnimationPayload;
import com.valteno.network.AegisInputPayload;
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
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class AegisCombat {
    /**
     * Phase codes shared by input and animation packets. Input reads only 0 to 3, with the
     * meanings given in its own comment rather than these names, while 4 to 8 are only ever sent.
     */
    public static final int CANCEL = 0;
    public static final int CHARGE = 1;
    public static final int STRIKE = 2;
    public static final int THROW = 3;
    public static final int PARRY = 4;
    public static final int CATCH = 5;
    public static final int HIT = 6;
    public static final int WEAKEN = 7;
    public static final int WINDUP = 8;
    /**
     * A release before MIN_THROW_TICKS becomes a strike that lands STRIKE_IMPACT_TICKS later. Any
     * later release becomes a throw that spawns THROW_RELEASE_TICKS later, with power reaching 1
     * at FULL_CHARGE_TICKS.
     */
    public static final int THROW_RELEASE_TICKS = 3;
    public static final int STRIKE_IMPACT_TICKS = 3;
    public static final int MIN_THROW_TICKS = 8;
    public static final int FULL_CHARGE_TICKS = 24;
    /**
     * Keyed by player UUID and shared across all worlds; the disconnect and stop handlers empty
     * them.
     */
    private static final Map<UUID, Charge> ACTIVE = new HashMap<>();
    private static final Map<UUID, Strike> STRIKES = new HashMap<>();
    private static final Map<UUID, Throw> THROWS = new HashMap<>();

    public static boolean selected(class_1657 player) {
        return player.method_6047().method_31574(ModItems.AEGISLASH_SHIELD);
    }

    /**
     * Rechecked on every tick through Charge.valid. It also reads the same method_7357 entry that
     * a throw sets to 10.
     */
    public static boolean ready(class_1657 player) {
        return selected(player)
                && player.method_5805()
                && !player.method_7325()
                && !player.method_6115()
                && !player.method_7357().method_7904(ModItems.AEGISLASH_SHIELD);
    }

    /**
     * Registers the payload types, the packet receiver and the event handlers, so it must run once
     * during setup before any packet can arrive.
     */
    public static void initialize() {
        PayloadTypeRegistry.playC2S().register(AegisInputPayload.ID, AegisInputPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AegisAnimationPayload.ID, AegisAnimationPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(AegisInputPayload.ID, (payload, context) ->
                input(context.player(), payload.action()));
        ServerTickEvents.END_SERVER_TICK.register(AegisCombat::tick);
        // Drops every pending charge, strike or throw for the leaving player, so no stale player
        // reference stays in the maps.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ACTIVE.remove(handler.field_14140.method_5667());
            STRIKES.remove(handler.field_14140.method_5667());
            THROWS.remove(handler.field_14140.method_5667());
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            ACTIVE.clear();
            STRIKES.clear();
            THROWS.clear();
        });
    }

    public static void tick(MinecraftServer server) {
        // Throws are resolved before the charge expiry pass, and strikes after it.
        Iterator<Throw> throwsIterator = THROWS.values().iterator();
        while (throwsIterator.hasNext()) {
            Throw pending = throwsIterator.next();
            Charge charge = pending.charge;
            // The player changed world, slot or stack, or failed ready, before release, so nothing
            // is spawned.
            if (!charge.valid()) {
                throwsIterator.remove();
                sync(charge.player, CANCEL, false);
                continue;
            }
            if (charge.world.method_8510() < pending.release) {
                continue;
            }

            throwsIterator.remove();
            // Built from a one-count method_46651 copy of the remembered stack, the power computed
            // in input and the slot captured at charge start.
            AegisShieldEntity projectile = new AegisShieldEntity(
                    charge.world,
                    charge.player,
                    charge.stack.method_46651(1),
                    pending.power,
                    charge.slot
            );
            // When the spawn is rejected, the hand is left untouched and clients get CANCEL.
            if (!charge.world.method_8649(projectile)) {
                sync(charge.player, CANCEL, false);
                continue;
            }

            // The main hand is emptied and the 10-tick method_7357 entry is set only after the
            // spawn succeeded.
            charge.player.method_6122(class_1268.field_5808, class_1799.field_8037);
            charge.player.method_7350();
            charge.player.method_7357().method_7906(ModItems.AEGISLASH_SHIELD, 10);
            sync(charge.player, THROW, false);
            charge.world.method_8396(
                    null,
                    charge.player.method_24515(),
                    ModSounds.AEGIS_THROW,
                    charge.player.method_5634(),
                    1.0F,
                    1.0F
            );
        }

        Iterator<Charge> values = ACTIVE.values().iterator();
        while (values.hasNext()) {
            Charge charge = values.next();
            // A charge lapses when invalid, when no heartbeat has come for more than 12 ticks, or
            // after 200 ticks even with heartbeats. A charge started at 1000 is cancelled at 1201
            // at the latest.
            if (!charge.valid() || charge.world.method_8510() - charge.heartbeat > 12L || charge.world.method_8510() - charge.start > 200L) {
                sync(charge.player, CANCEL, false);
                values.remove();
            }
        }

        Iterator<Strike> strikes = STRIKES.values().iterator();
        while (strikes.hasNext()) {
            Strike strike = strikes.next();
            Charge charge = strike.charge;
            // method_7350 runs on both the cancel path and the hit path.
            if (!charge.valid()) {
                strikes.remove();
                charge.player.method_7350();
                sync(charge.player, CANCEL, false);
                continue;
            }
            if (charge.world.method_8510() < strike.impact) {
                continue;
            }

            strikes.remove();
            // Reach is the smaller of 3 and method_55755. A target failing canHit gets no
            // method_7324, but HIT is still synced.
            KleavorAxeItem.findTarget(charge.player, Math.min(3.0, charge.player.method_55755()))
                    .filter(target -> canHit(charge.player, target))
                    .ifPresent(charge.player::method_7324);
            charge.player.method_7350();
            sync(charge.player, HIT, false);
        }
    }

    // Input actions: 0 starts a charge, 1 keeps it alive, 2 releases it, 3 cancels it
    public static void input(class_3222 player, int action) {
        // Actions come from a client packet, so anything outside 0 to 3 is ignored.
        if (action < CANCEL || action > THROW) {
            return;
        }
        Charge charge = ACTIVE.get(player.method_5667());
        // Action 3 only abandons an open charge; a strike or throw already scheduled still goes
        // ahead.
        if (action == THROW) {
            if (charge != null) {
                ACTIVE.remove(player.method_5667());
                sync(player, CANCEL, false);
            }
            return;
        }
        // Action 0 opens a charge only when nothing is pending for the player and
        // method_7261(0.0F) is at least 0.90. A repeated start while charging does not reset the
        // start time.
        if (action == CANCEL) {
            if (charge == null
                    && !STRIKES.containsKey(player.method_5667())
                    && !THROWS.containsKey(player.method_5667())
                    && ready(player)
                    && player.method_7261(0.0F) >= 0.90F) {
                ACTIVE.put(player.method_5667(), new Charge(player));
                sync(player, CHARGE, false);
            }
            return;
        }
        if (charge == null) {
            return;
        }
        // A packet can arrive before the tick handler removes a stale charge, so the same checks
        // are repeated here.
        if (!charge.valid() || charge.world.method_8510() - charge.heartbeat > 12L) {
            ACTIVE.remove(player.method_5667());
            sync(player, CANCEL, false);
            return;
        }
        // Action 1 only refreshes the heartbeat, so the client must send it no more than 12 ticks
        // apart to keep charging.
        if (action == CHARGE) {
            charge.heartbeat = charge.world.method_8510();
            return;
        }
        // Action 2 releases, and the elapsed ticks decide the outcome. After 5 ticks a strike is
        // due at now + 3. After 12 ticks a throw gets power 12 / 24 = 0.5. After 30 ticks the
        // power is clamped to 1.
        ACTIVE.remove(player.method_5667());
        long ticks = charge.world.method_8510() - charge.start;
        if (ticks < MIN_THROW_TICKS) {
            STRIKES.put(player.method_5667(), new Strike(charge, charge.world.method_8510() + STRIKE_IMPACT_TICKS));
            sync(player, STRIKE, false);
            charge.world.method_8396(null, player.method_24515(), ModSounds.AEGIS_THROW,
                    player.method_5634(), 0.65F, 1.35F);
            return;
        }
        float power = Math.clamp(ticks / (float) FULL_CHARGE_TICKS, 0.0F, 1.0F);
        THROWS.put(player.method_5667(), new Throw(charge, power, charge.world.method_8510() + THROW_RELEASE_TICKS));
        sync(player, WINDUP, false);
    }

    /**
     * Refuses the player itself, targets failing method_5805, and targets for which method_7325 or
     * method_5722 holds or the player's method_5794 holds. Player targets also need method_7256 to
     * allow them.
     */
    public static boolean canHit(class_1657 player, class_1309 target) {
        return target != player
                && target.method_5805()
                && !target.method_7325()
                && !target.method_5722(player)
                && !player.method_5794(target)
                && (!(target instanceof class_1657 other) || player.method_7256(other));
    }

    /**
     * Acts only on a server world and only while the defender's method_6030 stack is this shield.
     */
    public static void blocked(class_1309 defender, class_1282 source) {
        if (!(defender.method_37908() instanceof class_3218 world) || !defender.method_6030().method_31574(ModItems.AEGISLASH_SHIELD)) {
            return;
        }
        // The attacker must be a living entity other than the defender, within distance 4 (squared
        // distance 16) and passing method_6057.
        if (!(source.method_5526() instanceof class_1309 enemy)
                || enemy == defender
                || !enemy.method_5805()
                || enemy.method_5858(defender) > 16.0
                || !defender.method_6057(enemy)) {
            return;
        }
        if (defender instanceof class_1657 player && !canHit(player, enemy)) {
            return;
        }
        // The parry query comes last, so a block that fails the earlier checks never reaches it.
        if (!((BastiodonParryState) defender).relics$consumePerfectParry()) {
            return;
        }

        // The sound and the WEAKEN phase follow only when the effect was applied. PARRY is synced
        // either way, flagged off-hand when method_6058 is field_5810.
        if (enemy.method_37222(new class_1293(class_1294.field_5911, 60, 0), defender)) {
            world.method_8396(null, enemy.method_24515(), ModSounds.AEGIS_WEAKNESS,
                    defender.method_5634(), 0.9F, 1.0F);
            sync(enemy, WEAKEN, false);
        }
        sync(defender, PARRY, defender.method_6058() == class_1268.field_5810);
    }

    /**
     * The tracking list does not include the entity itself, so a player entity also gets its own
     * packet directly.
     */
    public static void sync(class_1309 entity, int phase, boolean offHand) {
        AegisAnimationPayload packet = new AegisAnimationPayload(entity.method_5628(), phase, offHand);
        for (class_3222 observer : PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(observer, packet);
        }
        if (entity instanceof class_3222 player) {
            ServerPlayNetworking.send(player, packet);
        }
    }

    /**
     * Snapshot taken when charging began. valid fails once the world, ready, the identity of the
     * method_6047 stack or the selected slot differ from it.
     */
    private static final class Charge {
        final class_3222 player;
        final class_3218 world;
        final class_1799 stack;
        final int slot;
        final long start;
        /**
         * The only mutable field, refreshed by action 1.
         */
        long heartbeat;

        Charge(class_3222 player) {
            this.player = player;
            this.world = player.method_51469();
            this.stack = player.method_6047();
            this.slot = player.method_31548().field_7545;
            this.start = world.method_8510();
            this.heartbeat = this.start;
        }

        boolean valid() {
            return player.method_37908() == world
                    && ready(player)
                    && player.method_6047() == stack
                    && player.method_31548().field_7545 == slot;
        }
    }

    /**
     * release and impact are absolute world times compared with method_8510 in tick.
     */
    private record Throw(Charge charge, float power, long release) {}

    private record Strike(Charge charge, long impact) {}
}
