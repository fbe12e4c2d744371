package com.valteno;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.launch.StubLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1642;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/** Starts the mod as the launcher does, and makes the game's own calls for the tests. */
public final class Game {
	private Game() {}

	public static void start(boolean client) {
		try {
			StubLauncher.start(client);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A started mod and a new server with its overworld. */
	public static MinecraftServer server() {
		start(false);
		return new MinecraftServer();
	}

	/** A player joined to the server, standing in its overworld at the origin. */
	public static class_3222 player(MinecraftServer server) {
		class_3222 player = new class_3222(server, server.method_30002(), UUID.randomUUID(), "Player");
		server.method_3760().add(player);
		return player;
	}

	/** Puts a new stack of the item in the hand and returns that very stack. */
	public static class_1799 hold(class_1657 player, class_1268 hand, class_1792 item) {
		class_1799 stack = new class_1799(item);
		player.method_6122(hand, stack);
		return stack;
	}

	/** Right-click with the hand: the item's use, whose resulting stack replaces the hand's as in the game. */
	public static class_1271<class_1799> use(class_1657 player, class_1268 hand) {
		class_1271<class_1799> result = player.method_5998(hand).method_7913(player.method_37908(), player, hand);
		if (result.method_5466() != player.method_5998(hand)) player.method_6122(hand, result.method_5466());
		return result;
	}

	/** A zombie spawned in the world at the position. */
	public static class_1642 zombie(class_3218 world, double x, double y, double z) {
		class_1642 zombie = new class_1642(world);
		zombie.method_5814(x, y, z);
		world.method_8649(zombie);
		return zombie;
	}

	/** The world's entities of the type, in spawn order. */
	public static <T> List<T> entities(class_3218 world, Class<T> type) {
		return world.method_27909().stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** Fills the block box between the two corners with stone. */
	public static void stone(class_3218 world, int x0, int y0, int z0, int x1, int y1, int z1) {
		for (class_2338 p : class_2338.method_10097(new class_2338(x0, y0, z0), new class_2338(x1, y1, z1)))
			world.method_8501(p.method_10062(), class_2246.field_10340.method_9564());
	}

	public static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) server.method_3748(() -> true);
	}

	/** Payloads of the type sent to the player since the start, oldest first. */
	public static <T extends class_8710> List<T> sent(class_3222 player, Class<T> type) {
		return ServerPlayNetworking.SENT.stream().filter(s -> s.player() == player && type.isInstance(s.payload()))
				.map(s -> type.cast(s.payload())).toList();
	}

	/** Delivers a client-to-server payload to the receiver the mod registered, as the network would. */
	public static void receive(class_3222 player, class_8710 payload) {
		ServerPlayNetworking.receive(player, payload);
	}
}
