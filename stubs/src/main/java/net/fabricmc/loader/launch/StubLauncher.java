// Stand-in for Fabric Loader's launch: runs the mod's entrypoints from fabric.mod.json, then prints what it registered.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5616;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

public final class StubLauncher {
	public static final String MOD_ID = "cobblemon_relics";
	/** The EMI registry the emi entrypoints were given (null until they ran). */
	public static EmiRegistry emiRegistry;
	private static boolean mainDone, clientDone;

	/** Starts main, client and emi entrypoints (only main with the argument "server"), then prints the registrations. */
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
			emiRegistry = new EmiRegistry();
			// EMI itself builds a fresh registry and runs its plugins on each resource reload,
			// while here they run once, right after the client entrypoints.
			for (Object o : entrypoints(mod, "emi")) ((EmiPlugin) o).register(emiRegistry);
		}
	}

	private static List<Object> entrypoints(JsonObject mod, String key) throws Exception {
		List<Object> out = new ArrayList<>();
		JsonObject points = mod.getAsJsonObject("entrypoints");
		if (points == null || !points.has(key)) return out;
		// Each entry must be a plain class name built through its no-argument constructor; Fabric
		// Loader also accepts objects with an adapter and value, and Class::member references,
		// which fail here.
		for (JsonElement e : points.getAsJsonArray(key)) out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
		return out;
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
		count("entity renderers", EntityRendererRegistry.FACTORIES);
		count("model layers", EntityModelLayerRegistry.PROVIDERS);
		count("block entity renderers", class_5616.field_27752);
		count("built-in item renderers", BuiltinItemRendererRegistry.INSTANCE.renderers);
		count("armor renderers", ArmorRenderer.RENDERERS);
		count("particle factories", ParticleFactoryRegistry.getInstance().factories);
		count("block render layers", BlockRenderLayerMap.INSTANCE.blocks);
		count("key bindings", KeyBindingHelper.REGISTERED);
		printIds("client receivers", ClientPlayNetworking.RECEIVERS.keySet());
		count("model loading plugins", ModelLoadingPlugin.PLUGINS);
		ResourceManagerHelper.HELPERS.forEach((type, helper) -> count(type + " reload listeners", helper.listeners));
		List<String> recipes = new ArrayList<>();
		for (EmiRecipe recipe : emiRegistry.recipes) recipes.add(recipe.getId().toString());
		System.out.println("EMI recipes (" + recipes.size() + "): " + String.join(", ", recipes));
	}

	private static void count(String label, Object registered) {
		int size = registered instanceof Map<?, ?> m ? m.size() : ((Collection<?>) registered).size();
		System.out.println(label + ": " + size);
	}

	private static void printIds(String label, Collection<class_8710.class_9154<?>> ids) {
		List<String> names = new ArrayList<>();
		for (class_8710.class_9154<?> id : ids) names.add(id.comp_2242().toString());
		System.out.println(label + " (" + names.size() + "): " + String.join(", ", names));
	}
}
