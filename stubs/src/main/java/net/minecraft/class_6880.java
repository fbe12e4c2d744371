// Stand-in for Minecraft's RegistryEntry: a registered reference (key + value) or a direct value.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
	T comp_349();
	Optional<class_5321<T>> method_40230();
	boolean method_40220(class_6862<T> tag);
	default boolean method_40225(class_5321<T> key) { return method_40230().map(k -> k == key).orElse(false); }
	default String method_55840() { return method_40230().map(k -> k.method_29177().toString()).orElse("[unregistered]"); }
	static <T> class_6880<T> method_40223(T value) { return new class_6881<>(value); }

	record class_6881<T>(T comp_349) implements class_6880<T> {
		public Optional<class_5321<T>> method_40230() { return Optional.empty(); }
		public boolean method_40220(class_6862<T> tag) { return false; }
	}

	/** An entry of a registry: its key, and its value once bound. */
	final class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		T value;
		class_6883(class_5321<T> key, T value) { this.key = key; this.value = value; }
		public class_5321<T> method_40237() { return key; }
		public T comp_349() {
			if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
			return value;
		}
		public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
		public boolean method_40220(class_6862<T> tag) { return tag.comp_326().method_29177().equals(key.method_41185()) && tag.contains(key.method_29177()); }
		@Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
	}
}
