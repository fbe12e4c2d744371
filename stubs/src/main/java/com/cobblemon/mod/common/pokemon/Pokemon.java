// Stand-in for Cobblemon's Pokémon: species, form, owner and persistent data; wild while it has no owner.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;
import net.minecraft.class_2487;

public class Pokemon {
	private final Species species;
	private final FormData form;
	private final UUID ownerUUID;
	private final class_2487 persistentData = new class_2487();

	public Pokemon(Species species, FormData form, UUID ownerUUID) {
		this.species = species;
		this.form = form;
		this.ownerUUID = ownerUUID;
	}

	public Species getSpecies() { return species; }
	public FormData getForm() { return form; }
	public UUID getOwnerUUID() { return ownerUUID; }
	public boolean isWild() { return ownerUUID == null; }
	public class_2487 getPersistentData() { return persistentData; }
}
