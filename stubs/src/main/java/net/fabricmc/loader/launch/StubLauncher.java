// Stand-in for Fabric Loader's launch: runs the mod's entrypoints from fabric.mod.json, then prints what it registered.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

public final class StubLauncher {
	public static final String MOD_ID = "cobblemon_relics";
	private static final String[] CLIENT_REGISTRIES = {
		"net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry",
		"net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry",
		"net.minecraft.class_5616",
		"net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry",
		"net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer",
		"net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry",
		"net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap",
		"net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper",
		"net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking",
		"net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin"};
	/** The EMI registry the emi entrypoints were given (null until they ran). */
	public static Object emiRegistry;
	private static boolean mainDone, clientDone;

	private StubLauncher() {
	}

	public static void main(String[] args) throws Exception {
		start(!(args.length > 0 && args[0].equals("server")));
		print();
	}

	/** Runs the mod's main entrypoints, then (client) its client and emi entrypoints; each part runs once. */
	public static synchronized void start(boolean client) throws Exception {
		JsonObject mod = FabricLoader.getInstance().mods().get(MOD_ID);
		if (mod == null) throw new IllegalStateException("no fabric.mod.json with id " + MOD_ID + " on the classpath");
		if (!mainDone) {
			mainDone = true;
			for (Object o : entrypoints(mod, "main")) ((ModInitializer) o).onInitialize();
		}
		if (client && !clientDone) {
			clientDone = true;
			for (Object o : entrypoints(mod, "client")) ((ClientModInitializer) o).onInitializeClient();
			emi(entrypoints(mod, "emi"));
		}
	}

	private static List<Object> entrypoints(JsonObject mod, String key) throws Exception {
		List<Object> out = new ArrayList<>();
		JsonObject points = mod.getAsJsonObject("entrypoints");
		if (points == null || !points.has(key)) return out;
		for (JsonElement e : points.getAsJsonArray(key)) {
			String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
			try {
				out.add(Class.forName(name).getDeclaredConstructor().newInstance());
			} catch (ClassNotFoundException | NoClassDefFoundError missing) {
				System.out.println("[launcher] skipped " + key + " entrypoint " + name + ": " + missing);
			}
		}
		return out;
	}

	private static void emi(List<Object> plugins) throws Exception {
		if (plugins.isEmpty()) return;
		Class<?> pluginType, registryType;
		try {
			pluginType = Class.forName("dev.emi.emi.api.EmiPlugin");
			registryType = Class.forName("dev.emi.emi.api.EmiRegistry");
		} catch (ClassNotFoundException missing) {
			System.out.println("[launcher] skipped emi entrypoints: no EMI stand-in (" + missing.getMessage() + ")");
			return;
		}
		Object registry = null;
		for (Field f : registryType.getFields())
			if (Modifier.isStatic(f.getModifiers()) && registryType.isAssignableFrom(f.getType())) registry = f.get(null);
		if (registry == null && !registryType.isInterface() && !Modifier.isAbstract(registryType.getModifiers()))
			registry = registryType.getDeclaredConstructor().newInstance();
		if (registry == null) {
			System.out.println("[launcher] skipped emi entrypoints: no EmiRegistry instance");
			return;
		}
		emiRegistry = registry;
		Method register = pluginType.getMethod("register", registryType);
		for (Object plugin : plugins) register.invoke(plugin, registry);
	}

	/** Prints the mod's registry ids, payload types, receivers, listeners per event and client registrations. */
	public static void print() {
		System.out.println("== registries (" + MOD_ID + " ids)");
		for (Map.Entry<String, ? extends class_2378<?>> e : class_7923.ALL.entrySet()) {
			List<String> ids = new ArrayList<>();
			for (class_2960 id : e.getValue().method_10235()) if (id.method_12836().equals(MOD_ID)) ids.add(id.method_12832());
			if (!ids.isEmpty()) System.out.println(e.getKey() + " (" + ids.size() + "): " + String.join(", ", ids));
		}
		System.out.println("== payload types");
		printIds("play C2S", PayloadTypeRegistry.playC2S().types.keySet());
		printIds("play S2C", PayloadTypeRegistry.playS2C().types.keySet());
		printIds("server receivers", ServerPlayNetworking.RECEIVERS.keySet());
		System.out.println("== listeners per event");
		for (Event<?> event : EventFactory.ALL)
			if (!event.listeners().isEmpty()) System.out.println(event.name() + ": " + event.listeners().size());
		if (!clientDone) return;
		System.out.println("== client registrations");
		for (String name : CLIENT_REGISTRIES) {
			Class<?> c;
			try {
				c = Class.forName(name);
			} catch (ClassNotFoundException missing) {
				continue;
			}
			printSizes(c.getSimpleName(), c, null);
			for (Field f : c.getFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) printSizes(c.getSimpleName() + "." + f.getName(), c, get(f, null));
			for (Method m : c.getMethods())
				if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0 && m.getReturnType() == c) {
					try {
						printSizes(c.getSimpleName() + "." + m.getName() + "()", c, m.invoke(null));
					} catch (ReflectiveOperationException ignored) {
					}
				}
		}
		for (Map.Entry<class_3264, ResourceManagerHelper> e : ResourceManagerHelper.HELPERS.entrySet())
			System.out.println("ResourceManagerHelper(" + e.getKey() + ").listeners: " + e.getValue().listeners.size());
		if (emiRegistry != null) printSizes("EmiRegistry", emiRegistry.getClass(), emiRegistry);
	}

	private static void printIds(String label, Collection<class_8710.class_9154<?>> ids) {
		List<String> names = new ArrayList<>();
		for (class_8710.class_9154<?> id : ids) names.add(id.comp_2242().toString());
		System.out.println(label + " (" + names.size() + "): " + String.join(", ", names));
	}

	private static void printSizes(String label, Class<?> c, Object instance) {
		for (Field f : c.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) == (instance != null)) continue;
			Object v = get(f, instance);
			if (v instanceof Map<?, ?> m) System.out.println(label + "." + f.getName() + ": " + m.size());
			else if (v instanceof Collection<?> l) System.out.println(label + "." + f.getName() + ": " + l.size());
		}
	}

	private static Object get(Field f, Object instance) {
		try {
			return f.get(instance);
		} catch (IllegalAccessException e) {
			return null;
		}
	}
}
