// Stand-in for Fabric API's server play networking: receivers by payload id; sent payloads are recorded for delivery.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	/** Global receivers of client-sent payloads, by payload id. */
	public static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
	/** Every payload sent to a client, in send order, for tests and the client side to take. */
	public static final List<Sent> SENT = new ArrayList<>();

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		if (!PayloadTypeRegistry.playC2S().contains(type))
			throw new IllegalArgumentException("Cannot register handler as no payload type has been registered for " + type);
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static void send(class_3222 player, class_8710 payload) {
		if (!PayloadTypeRegistry.playS2C().contains(payload.method_56479()))
			throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered for play S2C");
		SENT.add(new Sent(player, payload));
	}

	/** Hands a payload sent by the player's client to its registered receiver; false when none is registered. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> boolean receive(class_3222 player, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
		if (handler == null) return false;
		handler.receive(payload, new Context(player.method_5682(), player));
		return true;
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(MinecraftServer server, class_3222 player) {
	}

	public record Sent(class_3222 player, class_8710 payload) {
	}
}
