/*
 * Adds relic drops to Cobblemon's LOOT_DROPPED event through reflection alone. initialize
 * registers a SERVER_STARTING hook once when cobblemon is loaded. The first server start resolves
 * the event classes, builds a LootAdapter that caches its accessors, and subscribes at LOWEST
 * priority. Each event goes to appendLoot, which asks RelicDropRules for a reward, rolls it at
 * most once per Pokemon through its persistent data, and gives a Greninja a separate 50% kunai
 * roll. Any reflective or linkage failure, at setup or in a later event, logs one error and sets
 * failed, after which the listener ignores events.
 */
package com.valteno.compat;

import com.valteno.ValteNo;
import com.valteno.item.MagnetRange;
import com.valteno.registry.ModComponents;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_9323;

/**
 * Appends the explicitly listed Cobblemon relic drops while creating no Cobblemon
 * references unless Cobblemon is present.
 */
public final class CobblemonLootCompat {
	/**
	 * Guards against registering the SERVER_STARTING hook twice.
	 */
	private static boolean initialized;
	/**
	 * Makes subscribe run only on the first server start, even if another start follows.
	 */
	private static boolean attempted;
	/**
	 * Once set, the listener returns at once and reportFailure logs nothing more.
	 */
	private static boolean failed;

	/**
	 * Keeps a reference to the object the subscribe call returned.
	 */
	@SuppressWarnings("unused")
	private static Object subscription;

	private CobblemonLootCompat() {}

	public static void initialize() {
		// When cobblemon is absent, initialized stays false and nothing is registered.
		if (initialized || !CobblemonCompat.isLoaded()) return;
		initialized = true;
		ServerLifecycleEvents.SERVER_STARTING.register(server -> subscribe());
	}

	private static void subscribe() {
		if (attempted) return;
		attempted = true;
		try {
			String base = "com.cobblemon.mod.common.";
			Class<?> event = Class.forName(base + "api.events.drops.LootDroppedEvent");
			Class<?> entity = Class.forName(base + "entity.pokemon.PokemonEntity");
			Class<?> entry = Class.forName(base + "api.drop.ItemDropEntry");
			LootAdapter adapter = new LootAdapter(event, entity, entry);
			Object observable = Class.forName(base + "api.events.CobblemonEvents")
					.getField("LOOT_DROPPED")
					.get(null);
			Object priority = Class.forName(base + "api.Priority")
					.getField("LOWEST")
					.get(null);
			subscription = OptionalEventSubscription.subscribe(observable, priority,
					loot -> {
						if (failed) return;
						try {
							// A drop counts only for a class_1309 on a class_3218 world whose
							// method_6032 is at or below zero; the random draw comes from that
							// world's method_8409.
							adapter.appendLoot(
									loot,
									candidate -> candidate instanceof class_1309 living
											&& living.method_37908() instanceof class_3218
											&& living.method_6032() <= 0.0F,
									candidate -> ((class_1309) candidate)
											.method_37908()
											.method_8409()
											.method_43058());
						} catch (ReflectiveOperationException | RuntimeException
								 | LinkageError lootError) {
							reportFailure(lootError);
						}
					});
			ValteNo.LOGGER.info(
					"Optional Cobblemon relic drops enabled, including 50% Kantonian "
					+ "Marowak bone; native deaths and battle KOs.");
		} catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
			reportFailure(error);
		}
	}

	private static void reportFailure(Throwable error) {
		if (failed) return;
		failed = true;
		ValteNo.LOGGER.error(
				"Cobblemon relic loot integration unavailable. Relics remain usable, "
				+ "but Pokemon relic drops are disabled.",
				error);
	}

	public static final class LootAdapter {
		private final Class<?> pokemonEntity;
		private final Method canceled;
		private final Method eventEntity;
		private final Method eventDrops;
		private final Method entityPokemon;
		private final Method pokemonWild;
		private final Method pokemonSpecies;
		private final Method pokemonForm;
		private final Method pokemonData;
		private final Method pokemonScale;
		private final Method speciesId;
		private final Method formName;
		private final Method formAspects;
		private final Constructor<?> entryConstructor;
		private final Method entryItem;
		private final Method entryQuantity;
		private final Method entryPercentage;
		private final Method entryComponents;
		private boolean magnetWarning;

		/**
		 * Resolves every accessor once and throws if a required one is missing, which subscribe
		 * reports as a failure. The Pokemon, species and form classes come from accessor return
		 * types, and only the magnet reward needs the two optional methods.
		 */
		public LootAdapter(Class<?> event, Class<?> pokemonEntity, Class<?> dropEntry)
				throws ReflectiveOperationException {
			this.pokemonEntity = pokemonEntity;
			canceled = event.getMethod("isCanceled");
			eventEntity = event.getMethod("getEntity");
			eventDrops = event.getMethod("getDrops");
			entityPokemon = pokemonEntity.getMethod("getPokemon");
			Class<?> pokemon = entityPokemon.getReturnType();
			pokemonWild = pokemon.getMethod("isWild");
			pokemonSpecies = pokemon.getMethod("getSpecies");
			pokemonForm = pokemon.getMethod("getForm");
			pokemonData = pokemon.getMethod("getPersistentData");
			pokemonScale = optionalMethod(pokemon, "getScaleModifier");
			speciesId = pokemonSpecies.getReturnType().getMethod("getResourceIdentifier");
			formName = pokemonForm.getReturnType().getMethod("getName");
			formAspects = pokemonForm.getReturnType().getMethod("getAspects");
			entryConstructor = dropEntry.getConstructor();
			entryItem = dropEntry.getMethod("setItem", class_2960.class);
			entryQuantity = dropEntry.getMethod("setQuantity", int.class);
			entryPercentage = dropEntry.getMethod("setPercentage", float.class);
			entryComponents = optionalMethod(dropEntry, "getComponents");
		}

		private static Method optionalMethod(Class<?> type, String name) {
			try {
				return type.getMethod(name);
			} catch (NoSuchMethodException missing) {
				return null;
			}
		}

		/**
		 * Logs once per adapter, no matter how many magnet drops are skipped.
		 */
		private void warnMagnet() {
			if (magnetWarning) return;
			magnetWarning = true;
			ValteNo.LOGGER.warn(
					"Magnezone reward unavailable: native size/component bridge missing. "
					+ "Other Pokemon relic drops remain enabled.");
		}

		public void appendLoot(
				Object event,
				Predicate<Object> dyingOnServer,
				ToDoubleFunction<Object> random
		) throws ReflectiveOperationException {
			if ((Boolean) canceled.invoke(event)) return;
			Object entity = eventEntity.invoke(event);
			// Every early return from here on also skips the Greninja kunai roll below.
			if (!pokemonEntity.isInstance(entity) || !dyingOnServer.test(entity)) return;
			Object pokemon = entityPokemon.invoke(entity);
			Object form = pokemonForm.invoke(pokemon);
			String species = speciesId.invoke(pokemonSpecies.invoke(pokemon)).toString();
			// A null reward means RelicDropRules has no relic for this species, form and wild
			// state.
			String reward = RelicDropRules.reward(
					species,
					(String) formName.invoke(form),
					(Collection<?>) formAspects.invoke(form),
					(Boolean) pokemonWild.invoke(pokemon));
			if (reward == null) return;
			class_2487 data = (class_2487) pokemonData.invoke(pokemon);
			// A Pokemon whose data already records a roll gets no second chance.
			if (RelicDropRules.wasRolled(data)) return;
			Object entry = entryConstructor.newInstance();
			entryItem.invoke(entry, ValteNo.id(reward));
			entryQuantity.invoke(entry, 1);
			// The entry is set to 100, and the real chance is applied by rollOnce below.
			entryPercentage.invoke(entry, 100.0F);
			if ("magnezone_magnet".equals(reward)) {
				// The magnet needs the scale accessor, the components accessor, and an entry
				// implementing RelicDropComponents; without them it warns once and adds no drop.
				if (pokemonScale == null || entryComponents == null
						|| !(entry instanceof RelicDropComponents sized)) {
					warnMagnet();
					return;
				}
				// The size is the modifier times the entity's method_55693, so 1.5 and 2.0 give
				// 3.0 before sanitizeScale.
				float size = ((Number) pokemonScale.invoke(pokemon)).floatValue();
				if (entity instanceof class_1309 living) {
					// Include the entity's own scale on top of the Pokemon's size modifier.
					size *= living.method_55693();
				}
				float sanitized = MagnetRange.sanitizeScale(size);
				// The storage form follows the components accessor's return type: a JsonElement
				// subtype gets JSON, and anything else gets a class_9323 map.
				if (JsonElement.class.isAssignableFrom(entryComponents.getReturnType())) {
					// Entries that keep their components as JSON get the size as a JSON property.
					JsonObject encoded = new JsonObject();
					encoded.addProperty("cobblemon_relics:magnezone_size", sanitized);
					sized.relics$setJsonComponents(encoded);
				} else {
					sized.relics$setComponents(class_9323.method_57827()
							.method_57840(ModComponents.MAGNEZONE_SIZE, sanitized)
							.method_57838());
				}
				// Check the stored size through the entry's own accessor before adding the drop.
				Object nativeComponents = entryComponents.invoke(entry);
				// Either representation is accepted, as long as it carries the size key.
				boolean valid = (nativeComponents instanceof class_9323 map
						&& map.method_57832(ModComponents.MAGNEZONE_SIZE))
						|| (nativeComponents instanceof JsonObject json
						&& json.has("cobblemon_relics:magnezone_size"));
				if (!valid) {
					warnMagnet();
					return;
				}
			}
			@SuppressWarnings("unchecked")
			List<Object> drops = (List<Object>) eventDrops.invoke(event);
			// The random draw is passed as a supplier, so RelicDropRules decides whether to draw
			// it; a successful roll adds the entry to the event's own drops list.
			if (RelicDropRules.rollOnce(data, RelicDropRules.chance(species, reward),
					() -> random.applyAsDouble(entity))) {
				drops.add(entry);
			}

			// The species id must equal cobblemon:greninja exactly.
			if ("cobblemon:greninja".equals(species)
					// Kunai roll, independent of the relic roll above.
					&& random.applyAsDouble(entity) < 0.5) {
				Object kunai = entryConstructor.newInstance();
				entryItem.invoke(kunai, ValteNo.id("greninja_kunai"));
				entryQuantity.invoke(kunai, 1);
				entryPercentage.invoke(kunai, 100.0F);
				drops.add(kunai);
			}
		}
	}
}
