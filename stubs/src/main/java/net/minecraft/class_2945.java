// Stand-in for Minecraft's DataTracker: values per tracked-data id, set notifies the entity; ids per class hierarchy.
package net.minecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class class_2945 {
	private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
	private final class_1297 entity;
	private final Object[] values;

	private class_2945(class_1297 entity, Object[] values) { this.entity = entity; this.values = values; }

	public static synchronized <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) {
		int id;
		if (LAST_ID.containsKey(entityClass)) id = LAST_ID.get(entityClass) + 1;
		else {
			int parent = -1;
			for (Class<?> c = entityClass.getSuperclass(); c != null; c = c.getSuperclass())
				if (LAST_ID.containsKey(c)) { parent = LAST_ID.get(c); break; }
			id = parent + 1;
		}
		// No upper bound is checked here; the game throws IllegalArgumentException for ids above
		// 254.
		LAST_ID.put(entityClass, id);
		return handler.method_12717(id);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> data) {
		int id = data.method_12713();
		if (id >= values.length || values[id] == null) throw new IllegalArgumentException("Unknown data " + data + " for " + entity);
		return (T) values[id];
	}

	public <T> void method_12778(class_2940<T> data, T value) {
		if (!Objects.equals(method_12789(data), value)) { values[data.method_12713()] = value; entity.method_5674(data); }
	}

	public static class class_9222 {
		private final class_1297 entity;
		private Object[] values = new Object[0];

		public class_9222(class_1297 entity) { this.entity = entity; }

		public <T> class_9222 method_56912(class_2940<T> data, T value) {
			int id = data.method_12713();
			if (id >= values.length) values = Arrays.copyOf(values, id + 1);
			if (values[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
			values[id] = value;
			return this;
		}

		/**
		 * Ids left without a value are not checked here; the game throws IllegalStateException
		 * when building with any gap.
		 */
		public class_2945 method_56911() { return new class_2945(entity, values); }
	}
}

