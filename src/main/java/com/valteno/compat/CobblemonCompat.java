/*
 * Reports whether the cobblemon mod is loaded, and checks for a Greninja owned by a given player
 * near them without linking against any Cobblemon class. Nearby entities are filtered by class
 * name and then read through reflection: getPokemon, getSpecies and getName, plus an owner
 * accessor tried under two names.
 */
package com.valteno.compat;

import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_3222;

public final class CobblemonCompat {
	private static final boolean LOADED =
			FabricLoader.getInstance().isModLoaded("cobblemon");

	private CobblemonCompat() {}

	public static boolean isLoaded() {
		return LOADED;
	}

	public static boolean hasOwnedGreninjaNearby(class_3222 player) {
		if (!LOADED) return false;
		// Pokemon entities are matched by class name so no Cobblemon class is referenced.
		class_238 localArea = player.method_5829().method_1014(16.0);
		for (class_1297 entity : player.method_51469().method_8333(
				player, localArea, candidate -> candidate.getClass().getName().endsWith("PokemonEntity"))) {
			if (isOwnedGreninja(entity, player.method_5667())) return true;
		}
		return false;
	}

	private static boolean isOwnedGreninja(class_1297 entity, UUID owner) {
		try {
			Object pokemon = invokeNoArgs(entity, "getPokemon");
			Object species = invokeNoArgs(pokemon, "getSpecies");
			Object name = invokeNoArgs(species, "getName");
			Object ownerUuid = invokeNoArgs(pokemon, "getOwnerUUID", "getOwnerUuid");
			// The species test is a case-insensitive substring match, and owner.equals is false
			// when the owner accessor returns null.
			return name != null
					&& name.toString().toLowerCase(Locale.ROOT).contains("greninja")
					&& owner.equals(ownerUuid);
		} catch (ReflectiveOperationException ignored) {
			// Missing or changed Cobblemon accessors count as no match.
			return false;
		}
	}

	private static Object invokeNoArgs(Object target, String... candidates)
			throws ReflectiveOperationException {
		for (String candidate : candidates) {
			// Names are tried in order and the first existing method is called; a failure inside
			// that call is not retried under the next name.
			try {
				return target.getClass().getMethod(candidate).invoke(target);
			} catch (NoSuchMethodException ignored) {
				// Try the next known Cobblemon/Kotlin accessor name.
			}
		}
		// Reached only when none of the names exists, and the caller treats it as no match.
		throw new NoSuchMethodException();
	}
}
