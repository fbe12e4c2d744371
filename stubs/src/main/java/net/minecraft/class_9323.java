// Stand-in for Minecraft's ComponentMap: an immutable type -> value map, built with its Builder.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface class_9323 {
	<T> T method_57829(class_9331<? extends T> type);
	Set<class_9331<?>> method_57831();
	default boolean method_57832(class_9331<?> type) { return method_57829(type) != null; }
	static class_9324 method_57827() { return new class_9324(); }

	class class_9324 {
		private final Map<class_9331<?>, Object> values = new LinkedHashMap<>();
		public <T> class_9324 method_57840(class_9331<T> type, T value) {
			if (value == null) values.remove(type); else values.put(type, value);
			return this;
		}
		public class_9323 method_57838() { return new Simple(Collections.unmodifiableMap(new LinkedHashMap<>(values))); }
	}

	record Simple(Map<class_9331<?>, Object> map) implements class_9323 {
		@SuppressWarnings("unchecked") public <T> T method_57829(class_9331<? extends T> type) { return (T) map.get(type); }
		public Set<class_9331<?>> method_57831() { return map.keySet(); }
		@Override public String toString() { return map.toString(); }
	}
}
