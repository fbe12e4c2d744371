// Stand-in for Minecraft's Registry: ids and values kept in registration order, found both ways.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
	class_5321<? extends class_2378<T>> method_30517();
	class_2960 method_10221(T value);
	Optional<class_5321<T>> method_29113(T value);
	int method_10206(T value);
	T method_10200(int rawId);
	T method_10223(class_2960 id);
	T method_29107(class_5321<T> key);
	Set<class_2960> method_10235();
	Set<Map.Entry<class_5321<T>, T>> method_29722();
	Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);
	class_6880<T> method_47983(T value);
	Iterable<class_6880<T>> method_40286(class_6862<T> tag);
	int method_10204();
	default Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(method_10223(id)); }
	default Optional<T> method_31189(class_5321<T> key) { return Optional.ofNullable(method_29107(key)); }
	default boolean method_10250(class_2960 id) { return method_10235().contains(id); }
	default boolean method_35842(class_5321<T> key) { return method_40264(key).isPresent(); }
	default class_6880.class_6883<T> method_40290(class_5321<T> key) {
		return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + key));
	}
	default Stream<class_6880.class_6883<T>> method_40270() { return method_29722().stream().map(e -> method_40264(e.getKey()).orElseThrow()); }
	default class_7225.class_7226<T> method_46771() {
		class_2378<T> self = this;
		return new class_7225.class_7226<T>() {
			public class_5321<? extends class_2378<? extends T>> method_46765() { return self.method_30517(); }
			public Stream<class_6880.class_6883<T>> method_42017() { return self.method_40270(); }
			public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) { return self.method_40264(key); }
		};
	}
	default Stream<T> method_10220() { return java.util.stream.StreamSupport.stream(spliterator(), false); }

	static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), value);
	}
	static <T> T method_10226(class_2378<? super T> registry, String id, T value) {
		return method_10230(registry, class_2960.method_60654(id), value);
	}
	@SuppressWarnings("unchecked")
	static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
		((class_2370<V>) registry).method_10272(key, value);
		return value;
	}
	static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
		return method_47984(registry, class_5321.method_29179(registry.method_30517(), id), value);
	}
	static <T> class_6880.class_6883<T> method_47984(class_2378<T> registry, class_5321<T> key, T value) {
		return ((class_2370<T>) registry).method_10272(key, value);
	}
}
