// Stand-in for Minecraft's DynamicRegistryManager: the static registries plus the data-driven ones (damage types, enchantments).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
	<E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);
	default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}
	@Override default <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
		return this.<T>method_33310(key).map(class_2378::method_46771);
	}

	/** A data-driven registry: an entry missing when asked for is read from data/<ns>/<registry path>/<path>.json on the classpath, as a data pack would supply it. */
	final class DataDriven<T> extends class_2370<T> {
		private final java.util.function.Function<com.google.gson.JsonObject, T> reader;
		DataDriven(class_5321<? extends class_2378<T>> key, java.util.function.Function<com.google.gson.JsonObject, T> reader) { super(key); this.reader = reader; }
		private void load(class_5321<T> key) {
			if (super.method_40264(key).isPresent()) return;
			class_2960 id = key.method_29177();
			String path = "data/" + id.method_12836() + "/" + method_30517().method_29177().method_12832() + "/" + id.method_12832() + ".json";
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			try (var in = (cl != null ? cl : class_5455.class.getClassLoader()).getResourceAsStream(path)) {
				if (in == null) return;
				method_10272(key, reader.apply(com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject()));
			} catch (java.io.IOException e) { throw new IllegalStateException("Cannot read " + path, e); }
		}
		@Override public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) { load(key); return super.method_40264(key); }
		@Override public T method_10223(class_2960 id) { load(class_5321.method_29179(method_30517(), id)); return super.method_10223(id); }
	}

	/** The one manager of the running game (worlds and entities hand this out); data-driven registries start with the vanilla entries this mod reads, tests may add more. */
	class_5455 SHARED = new class_5455() {
		private final Map<class_5321<?>, class_2378<?>> dynamic = new LinkedHashMap<>();
		{
			dynamic.put(class_7924.field_42534, new DataDriven<>(class_7924.field_42534,
				json -> new class_8110(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat())));
			class_2370<class_1887> enchantments = new class_2370<>(class_7924.field_41265);
			class_1893.bootstrap(enchantments);
			dynamic.put(class_7924.field_41265, enchantments);
		}
		@SuppressWarnings("unchecked")
		public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
			class_2378<?> found = dynamic.get(key);
			if (found == null) for (class_2378<?> r : class_7923.ALL.values()) if (r.method_30517() == key) found = r;
			return Optional.ofNullable((class_2378<E>) found);
		}
	};
}
