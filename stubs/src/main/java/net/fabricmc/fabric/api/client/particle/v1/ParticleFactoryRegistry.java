// Stand-in for Fabric API's particle factory registry: keeps factories (or pending ones) by particle type.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
	private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
	/** Registered entries by particle type: a class_707 factory or a PendingParticleFactory. */
	public final Map<class_2396<?>, Object> factories = new LinkedHashMap<>();

	public static ParticleFactoryRegistry getInstance() { return INSTANCE; }

	public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) { put(type, factory); }

	private void put(class_2396<?> type, Object f) {
		if (factories.containsKey(type)) throw new IllegalArgumentException("particle factory already registered for " + type);
		factories.put(type, f);
	}

	/** The factory for a type; a pending one is created over the given sprites. */
	@SuppressWarnings("unchecked")
	public <T extends class_2394> class_707<T> factory(class_2396<T> type, FabricSpriteProvider sprites) {
		Object f = factories.get(type);
		return f instanceof PendingParticleFactory<?> p ? ((PendingParticleFactory<T>) p).create(sprites) : (class_707<T>) f;
	}

	@FunctionalInterface
	public interface PendingParticleFactory<T extends class_2394> {
		class_707<T> create(FabricSpriteProvider provider);
	}
}
