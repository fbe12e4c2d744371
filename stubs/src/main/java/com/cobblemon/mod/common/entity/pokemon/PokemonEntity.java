// Stand-in for Cobblemon's Pokémon entity: a tameable animal carrying its Pokémon.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1937;
import net.minecraft.class_4048;

public class PokemonEntity extends class_1321 {
	/**
	 * A private entity type, not Cobblemon's registered Pokémon entity type.
	 */
	private static final class_1299<PokemonEntity> TYPE = new class_1299<>(null, class_1311.field_6294, class_4048.method_18385(1.0f, 1.0f), 10, 3);
	private final Pokemon pokemon;

	public PokemonEntity(class_1937 world, Pokemon pokemon) {
		super(TYPE, world);
		this.pokemon = pokemon;
		method_6174(pokemon.getOwnerUUID());
	}

	public Pokemon getPokemon() { return pokemon; }
}
