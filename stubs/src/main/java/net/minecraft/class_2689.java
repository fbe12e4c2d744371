// Stand-in for Minecraft's StateManager: builds every combination of property values once, so states are canonical.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public class class_2689<O, S> {
	private final O owner;
	private final Map<String, class_2769<?>> properties;
	private final List<S> states;

	private class_2689(O owner, Map<String, class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory, Function<S, Map<Map<class_2769<?>, Comparable<?>>, S>> tableSink) {
		this.owner = owner; this.properties = properties;
		List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>(); combos.add(new LinkedHashMap<>());
		for (class_2769<?> p : properties.values()) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.method_11898()) { Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c); m.put(p, v); next.add(m); }
			combos = next;
		}
		Map<Map<class_2769<?>, Comparable<?>>, S> table = new java.util.HashMap<>();
		List<S> built = new ArrayList<>();
		for (Map<class_2769<?>, Comparable<?>> c : combos) { S s = factory.apply(owner, java.util.Collections.unmodifiableMap(c)); table.put(c, s); built.add(s); }
		for (S s : built) tableSink.apply(s).putAll(table);
		this.states = List.copyOf(built);
	}
	public List<S> method_11662() { return states; }
	public S method_11664() { return states.get(0); }
	public class_2769<?> method_11663(String name) { return properties.get(name); }

	public static class class_2690<O, S> {
		private final O owner;
		private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();
		public class_2690(O owner) { this.owner = owner; }
		public class_2690<O, S> method_11667(class_2769<?>... props) {
			for (class_2769<?> p : props) {
				// Only duplicate names are rejected here; the game also rejects property names
				// outside lowercase letters, digits and underscores, and properties with fewer
				// than two values.
				if (properties.containsKey(p.method_11899())) throw new IllegalArgumentException(owner + " has duplicate property " + p.method_11899());
				properties.put(p.method_11899(), p);
			}
			return this;
		}
		/** The stand-in's states are class_2680, which keep the shared lookup table used by with(). */
		@SuppressWarnings("unchecked")
		public class_2689<O, S> method_11668(Function<O, S> defaultStateGetter, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
			// The default state getter is ignored in this stub; the game uses it to build the
			// state codec.
			return new class_2689<O, S>(owner, properties, factory, s -> (Map<Map<class_2769<?>, Comparable<?>>, S>) (Map<?, ?>) ((class_2680) s).table);
		}
	}
}
