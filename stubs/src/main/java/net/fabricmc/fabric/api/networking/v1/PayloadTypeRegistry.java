// Stand-in for Fabric API's payload type registry: keeps each side's registered payload ids and codecs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
	private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
	private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");

	public final String name;
	/** Registered payload ids and their codecs, in registration order. */
	public final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> types = new LinkedHashMap<>();

	private PayloadTypeRegistry(String name) {
		this.name = name;
	}

	public static PayloadTypeRegistry<class_9129> playC2S() {
		return PLAY_C2S;
	}

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return PLAY_S2C;
	}

	/**
	 * register returns nothing here, while Fabric API's register returns the payload type it
	 * registered.
	 */
	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (types.containsKey(id)) throw new IllegalArgumentException("Packet type " + id + " is already registered for " + name);
		types.put(id, codec);
	}

	public boolean contains(class_8710.class_9154<?> id) {
		return types.containsKey(id);
	}
}
