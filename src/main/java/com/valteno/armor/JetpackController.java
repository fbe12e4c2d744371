/*
 * Runs Blastoise Shell jetpack flight from per-player Flight records kept in FLIGHTS. Each
 * jump-input payload creates or refreshes a Flight and feeds its JetpackInputState. The
 * end-of-tick pass then drops ineligible flights, and for thrusting players it sets the vertical
 * velocity, clears fall distance, sprays water and sends the new speed. Every thrust-state
 * broadcast goes through sync, which sends only on a change, so remove, tick and the tracking hook
 * together keep observers consistent.
 */
package com.valteno.armor;

import com.valteno.claw.WaterExtinguishing;
import com.valteno.network.JetpackInputPayload;
import com.valteno.network.JetpackStatePayload;
import com.valteno.network.JetpackThrustPayload;
import com.valteno.registry.ModItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Server-owned Blastoise Shell jetpack flight. The client only reports whether jump is held;
 * the server decides when thrust is active, owns the vertical velocity and broadcasts the
 * thrust state to the wearer and everyone tracking them.
 */
public final class JetpackController {
	/**
	 * Keyed by player UUID; an entry lives until the player becomes ineligible, changes world or
	 * disconnects, or the server stops.
	 */
	private static final Map<UUID, Flight> FLIGHTS = new HashMap<>();

	private JetpackController() {}

	public static boolean wearingShell(class_1309 entity) {
		return entity.method_6118(class_1304.field_6174).method_31574(ModItems.BLASTOISE_SHELL);
	}

	/**
	 * Wearing the shell is not enough: dead, spectating, riding, sleeping or elytra-gliding
	 * players cannot thrust.
	 */
	public static boolean canUse(class_1309 entity) {
		return wearingShell(entity) && entity.method_5805() && !entity.method_7325() && !entity.method_5765()
				&& !entity.method_6113() && !entity.method_6128();
	}

	public static boolean isThrusting(class_3222 player) {
		Flight flight = FLIGHTS.get(player.method_5667());
		// The identity and world checks reject a Flight left over from an earlier player object or
		// another dimension; calling active also applies the input timeout.
		return flight != null && flight.player == player && flight.world == player.method_51469()
				&& canUse(player) && flight.input.active(player.method_5682().method_3780());
	}

	public static void initialize() {
		PayloadTypeRegistry.playC2S().register(JetpackInputPayload.ID, JetpackInputPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(JetpackStatePayload.ID, JetpackStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(JetpackThrustPayload.ID, JetpackThrustPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(JetpackInputPayload.ID, (input, context) -> {
			class_3222 player = context.player();
			Flight flight = FLIGHTS.get(player.method_5667());
			if (!canUse(player)) {
				if (flight != null) remove(player.method_5667());
				return;
			}
			// A respawn or world change gives a new player object or world, so the stale Flight is
			// removed, broadcasting off if needed, and replaced.
			if (flight == null || flight.player != player || flight.world != player.method_51469()) {
				remove(player.method_5667());
				flight = new Flight(player);
				FLIGHTS.put(player.method_5667(), flight);
			}
			flight.input.input(input.jumpDown(), context.server().method_3780());
			// Syncing right away lets observers see thrust start without waiting for the next
			// tick.
			sync(flight, flight.input.active(context.server().method_3780()));
		});
		ServerTickEvents.END_SERVER_TICK.register(JetpackController::tick);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> remove(handler.field_14140.method_5667()));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> FLIGHTS.clear());
		// Because sync only sends on changes, a player who starts tracking someone already in
		// flight would otherwise never learn it.
		EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
			if (entity instanceof class_3222 observed && isThrusting(observed)) {
				ServerPlayNetworking.send(player, new JetpackStatePayload(observed.method_5628(), true));
			}
		});
	}

	private static void tick(MinecraftServer server) {
		Iterator<Flight> iterator = FLIGHTS.values().iterator();
		while (iterator.hasNext()) {
			Flight flight = iterator.next();
			class_3222 player = flight.player;
			if (player.method_31481() || !canUse(player) || flight.world != player.method_51469()) {
				sync(flight, false);
				iterator.remove();
				continue;
			}
			boolean thrusting = flight.input.active(server.method_3780());
			sync(flight, thrusting);
			if (!thrusting) continue;
			WaterExtinguishing.wet(player);
			// Every fourth tick the water trail runs from a nozzle 0.3 blocks behind the look
			// direction and one block up, down to two blocks below it.
			if (server.method_3780() % 4 == 0) {
				class_243 nozzle = player.method_19538().method_1019(player.method_5828(1.0f).method_1021(-0.3))
						.method_1031(0.0, 1.0, 0.0);
				WaterExtinguishing.along(player, nozzle, nozzle.method_1031(0.0, -2.0, 0.0), 0.5);
			}
			class_243 velocity = player.method_18798();
			// Only the vertical speed is replaced: falling at -1.0 clamps to -0.2 and then rises
			// to -0.06, while 0.4 would reach 0.54 and is capped at 0.45.
			player.method_18800(velocity.field_1352, JetpackInputState.nextVerticalVelocity(velocity.field_1351), velocity.field_1350);
			// Clearing fall distance on every thrusting tick means fall damage only counts the
			// drop after thrust ends.
			player.field_6017 = 0.0f;
			ServerPlayNetworking.send(player, new JetpackThrustPayload((float) player.method_18798().field_1351));
			if (server.method_3780() % 20 == 0) {
				flight.world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15237,
						class_3419.field_15248, 0.45f, 1.4f);
			}
		}
	}

	private static void remove(UUID uuid) {
		Flight flight = FLIGHTS.remove(uuid);
		if (flight != null) sync(flight, false);
	}

	private static void sync(Flight flight, boolean active) {
		if (flight.broadcastActive == active) return;
		flight.broadcastActive = active;
		JetpackStatePayload payload = new JetpackStatePayload(flight.player.method_5628(), active);
		for (class_3222 tracking : PlayerLookup.tracking(flight.player)) {
			ServerPlayNetworking.send(tracking, payload);
		}
		// The wearer is not in their own tracking list, so they get the payload separately while
		// still connected.
		if (!flight.player.method_14239()) ServerPlayNetworking.send(flight.player, payload);
	}

	private static final class Flight {
		final class_3222 player;
		final class_3218 world;
		final JetpackInputState input = new JetpackInputState();
		/**
		 * The last state sent by sync; it starts false, so nothing is sent until thrust first
		 * turns on.
		 */
		boolean broadcastActive;

		Flight(class_3222 player) {
			this.player = player;
			this.world = player.method_51469();
		}
	}
}
