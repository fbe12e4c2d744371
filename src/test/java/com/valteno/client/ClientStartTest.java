/*
 * Starts the game with Game.start(true) and checks that client registrations match the mod's
 * registry entries and its bundled assets. The first test compares sets built by modEntries with
 * the renderer, particle-factory and receiver maps, then constructs class_310 to run the first
 * reload. The second test reads model and particle JSON through json and checks each named texture
 * with assertTexture.
 */
package com.valteno.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.valteno.Game;
import com.valteno.client.render.DaggerVenomTextures;
import com.valteno.registry.ModItems;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** S2: the client start registers renderers, particle factories and payload receivers. */
class ClientStartTest {
	/**
	 * Keeps only ids whose method_12836 value equals cobblemon_relics and looks each one up with
	 * method_10223, so entries from the base game and from other mods never enter the comparisons.
	 * The HashSet makes the later equality checks independent of order.
	 */
	private static <T> Set<T> modEntries(class_2378<T> registry) {
		Set<T> out = new HashSet<>();
		for (var id : registry.method_10235()) if (id.method_12836().equals("cobblemon_relics")) out.add(registry.method_10223(id));
		return out;
	}

	@Test
	void registersRenderersFactoriesAndReceivers() {
		Game.start(true);
		assertEquals(modEntries(class_7923.field_41177), EntityRendererRegistry.FACTORIES.keySet());
		// Every relic but the seed and the shuriken (drawn from plain item models) has a built-in renderer.
		Set<Object> relics = new HashSet<>(modEntries(class_7923.field_41178));
		// Set.of throws on a null or repeated element, so both constants must be non-null and
		// distinct before the comparison runs.
		relics.removeAll(Set.of(ModItems.SCOVILLAIN_SEED, ModItems.WATER_SHURIKEN));
		assertEquals(relics, BuiltinItemRendererRegistry.INSTANCE.renderers.keySet());
		assertEquals(24, ParticleFactoryRegistry.getInstance().factories.size());
		assertEquals(modEntries(class_7923.field_41180), ParticleFactoryRegistry.getInstance().factories.keySet());
		// The check runs both ways: a payload type registered with playS2C but lacking a receiver
		// fails, and so does a receiver for an unregistered type.
		assertEquals(PayloadTypeRegistry.playS2C().types.keySet(), ClientPlayNetworking.RECEIVERS.keySet());
		// The client's first resource reload runs the reload listeners: the dagger's venom frames are built.
		new class_310();
		assertTrue(DaggerVenomTextures.current().method_12832().startsWith("dynamic/seviper_venom/"));
	}

	/**
	 * A missing file fails with its path as the message, and a top-level value that is not an
	 * object throws.
	 */
	private static JsonObject json(String path) throws Exception {
		var in = ClientStartTest.class.getResourceAsStream("/assets/cobblemon_relics/" + path);
		assertNotNull(in, path);
		try (Reader reader = new InputStreamReader(in)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/**
	 * With folder particle/, the id cobblemon_relics:spark gives
	 * /assets/cobblemon_relics/textures/particle/spark.png. Only the text after the first colon is
	 * kept, so the namespace is ignored. An id with no colon is used whole, because indexOf gives
	 * -1 and substring(0) returns the full string.
	 */
	private static void assertTexture(String id, String folder) {
		String path = "/assets/cobblemon_relics/textures/" + folder + id.substring(id.indexOf(':') + 1) + ".png";
		assertNotNull(ClientStartTest.class.getResource(path), path);
	}

	@Test
	void itemModelsAndParticleDefinitionsBackTheRegistrations() throws Exception {
		Game.start(true);
		// The game calls a built-in item renderer only for an item whose model is builtin/entity.
		for (var id : class_7923.field_41178.method_10235()) {
			if (!id.method_12836().equals("cobblemon_relics")) continue;
			JsonObject model = json("models/item/" + id.method_12832() + ".json");
			boolean builtin = BuiltinItemRendererRegistry.INSTANCE.renderers.containsKey(class_7923.field_41178.method_10223(id));
			// The model's parent must be builtin/entity exactly when a built-in renderer is
			// registered for the item, and the item id is the failure message. A model with no
			// parent key throws on getAsString.
			assertEquals(builtin, model.get("parent").getAsString().equals("builtin/entity"), id.toString());
			if (!builtin) assertTexture(model.getAsJsonObject("textures").get("layer0").getAsString(), "");
		}
		for (var type : ParticleFactoryRegistry.getInstance().factories.keySet()) {
			var textures = json("particles/" + class_7923.field_41180.method_10221(type).method_12832() + ".json").getAsJsonArray("textures");
			assertFalse(textures.isEmpty());
			textures.forEach(t -> assertTexture(t.getAsString(), "particle/"));
		}
	}
}
