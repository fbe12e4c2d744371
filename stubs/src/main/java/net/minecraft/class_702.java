// Stand-in for Minecraft's particle manager: creates particles through the registered factories, keeps and ticks them.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_702 {
	/** Live particles in the order they were added. */
	public final List<class_703> particles = new ArrayList<>();
	/** Sprite providers per particle type (one full-atlas sprite each). */
	private final Map<class_2396<?>, FabricSpriteProvider> sprites = new HashMap<>();
	private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
	public class_638 world;

	/** Creates the factory of every registered particle type, as the game does when the client starts. */
	public class_702() {
		for (class_2396<?> type : ParticleFactoryRegistry.getInstance().factories.keySet()) factory(type);
	}

	/** The type's factory, created over its sprites the first time (a type registered after the start). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private class_707 factory(class_2396<?> type) {
		return factories.computeIfAbsent(type, t -> ParticleFactoryRegistry.getInstance().factory((class_2396) t, sprites.computeIfAbsent(t, class_702::defaultSprites)));
	}

	/** Creates a particle for the effect with its type's factory and adds it; null when the factory declines or none exists. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
		class_707 factory = factory(effect.method_10295());
		if (factory == null) return null;
		class_638 w = world != null ? world : class_310.method_1551() != null ? class_310.method_1551().field_1687 : null;
		class_703 p = factory.method_3090(effect, w, x, y, z, vx, vy, vz);
		if (p != null) method_3058(p);
		return p;
	}

	public void method_3058(class_703 particle) { particles.add(particle); }

	/** Ticks every particle and drops the dead ones. */
	public void method_3057() {
		for (class_703 p : new ArrayList<>(particles)) p.method_3070();
		particles.removeIf(p -> !p.method_3086());
	}

	private static FabricSpriteProvider defaultSprites(class_2396<?> type) {
		List<class_1058> list = List.of(new class_1058(null, 0F, 1F, 0F, 1F));
		return new FabricSpriteProvider() {
			public List<class_1058> getSprites() { return list; }
			public class_1058 method_18138(int age, int maxAge) { return list.get(age * (list.size() - 1) / Math.max(1, maxAge)); }
			public class_1058 method_18139(class_5819 random) { return list.get(random.method_43048(list.size())); }
		};
	}
}
