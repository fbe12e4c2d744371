// Stand-in for Minecraft's TagKey: registry key plus tag id; membership is read from data/<ns>/tags/<registry>/<path>.json on the classpath.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
	private static final Map<class_6862<?>, Set<class_2960>> CACHE = new ConcurrentHashMap<>();

	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); }

	/** Ids of every value in this tag (nested #tags resolved), read once from the classpath. */
	Set<class_2960> ids() {
		Set<class_2960> hit = CACHE.get(this);
		if (hit != null) return hit;
		if (!LOADING.get().add(this)) return Set.of();
		try {
			Set<class_2960> done = Collections.unmodifiableSet(read());
			CACHE.put(this, done);
			return done;
		} finally { LOADING.get().remove(this); }
	}
	boolean contains(class_2960 id) { return id != null && ids().contains(id); }
	private static final ThreadLocal<Set<class_6862<?>>> LOADING = ThreadLocal.withInitial(HashSet::new);

	private Set<class_2960> read() {
		Set<class_2960> out = new LinkedHashSet<>();
		class_2960 reg = comp_326.method_29177();
		String dir = "minecraft".equals(reg.method_12836()) ? reg.method_12832() : reg.method_12836() + "/" + reg.method_12832();
		String path = "data/" + comp_327.method_12836() + "/tags/" + dir + "/" + comp_327.method_12832() + ".json";
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) cl = class_6862.class.getClassLoader();
			for (URL url : Collections.list(cl.getResources(path))) {
				JsonObject json;
				try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { json = JsonParser.parseReader(reader).getAsJsonObject(); }
				if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
				for (JsonElement v : json.has("values") ? json.getAsJsonArray("values") : new JsonArray()) {
					String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
					if (s.startsWith("#")) out.addAll(new class_6862<>(comp_326, class_2960.method_60654(s.substring(1))).ids());
					else out.add(class_2960.method_60654(s));
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Cannot read tag " + path, e);
		}
		return out;
	}
	@Override public String toString() { return "TagKey[" + comp_326.method_29177() + " / " + comp_327 + "]"; }
}
