// Stand-in for Minecraft's Registry: ids and values kept in registration order, found both ways.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
	class_5321<? extends class_2378<T>> method_30517();
	class_2960 method_10221(T value);
	T method_10223(class_2960 id);
	Set<class_2960> method_10235();
	Set<Map.Entry<class_5321<T>, T>> method_29722();
	Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);
	class_6880<T> method_47983(T value);
	Iterable<class_6880<T>> method_40286(class_6862<T> tag);
	default boolean method_10250(class_2960 id) { return method_10235().contains(id); }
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

	static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), value);
	}
	/**
	 * Here and in method_47984, registering casts the registry to class_2370, so a class_2378 of
	 * any other class throws ClassCastException, whereas Minecraft casts to its MutableRegistry
	 * interface and also passes default entry info.
	 */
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
