// Stand-in for Fabric API's client play networking: receivers kept by payload id, sent payloads recorded.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	/** Global receivers by payload type id, in registration order. */
	public static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
	/** Payloads sent to the server, in order. */
	public static final List<class_8710> SENT = new ArrayList<>();
	/** Whether the client counts as connected to a server that accepts every payload; when false, canSend is false. */
	public static boolean connected = true;

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		if (RECEIVERS.containsKey(type)) return false;
		RECEIVERS.put(type, handler);
		return true;
	}

	public static boolean canSend(class_8710.class_9154<?> type) {
		return connected;
	}

	public static void send(class_8710 payload) {
		SENT.add(payload);
	}

	/** Delivers a payload to the receiver registered for its id, as the network handler would; false when none is registered. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> boolean deliver(T payload, Context context) {
		PlayPayloadHandler<T> h = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
		if (h == null) return false;
		h.receive(payload, context);
		return true;
	}

	/** Delivers with a context over the client instance and its player. */
	public static <T extends class_8710> boolean deliver(T payload) {
		class_310 c = class_310.method_1551();
		return deliver(payload, new Context() {
			public class_310 client() { return c; }
			public class_746 player() { return c.field_1724; }
		});
	}

	@FunctionalInterface public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

	public interface Context {
		class_310 client();
		class_746 player();
	}
}
