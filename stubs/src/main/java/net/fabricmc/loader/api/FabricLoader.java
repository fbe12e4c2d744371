// Stand-in for Fabric Loader's loader access: a mod is loaded when a fabric.mod.json with its id (or, for Cobblemon, its stand-in) is on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public boolean isModLoaded(String id) {
		return mods().containsKey(id);
	}

	/** Every fabric.mod.json visible to the context class loader, by mod id (stand-in helper for the launcher). */
	public Map<String, JsonObject> mods() {
		Map<String, JsonObject> mods = new LinkedHashMap<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = FabricLoader.class.getClassLoader();
		try {
			for (Enumeration<URL> it = loader.getResources("fabric.mod.json"); it.hasMoreElements();) {
				try (Reader r = new InputStreamReader(it.nextElement().openStream(), StandardCharsets.UTF_8)) {
					JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
					if (json.has("id")) mods.putIfAbsent(json.get("id").getAsString(), json);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read fabric.mod.json", e);
		}
		// The Cobblemon stand-in brings no fabric.mod.json: its marker class on the classpath counts as the mod.
		try {
			Class.forName("com.cobblemon.mod.common.Cobblemon", false, loader);
			mods.putIfAbsent("cobblemon", JsonParser.parseString("{\"id\":\"cobblemon\"}").getAsJsonObject());
		} catch (ClassNotFoundException absent) {
		}
		return mods;
	}
}
