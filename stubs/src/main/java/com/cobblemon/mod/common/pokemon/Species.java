// Stand-in for Cobblemon's species: display name and resource id.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

public class Species {
	private final String name;
	private final class_2960 resourceIdentifier;

	public Species(String name, class_2960 resourceIdentifier) {
		this.name = name;
		this.resourceIdentifier = resourceIdentifier;
	}

	public String getName() { return name; }
	public class_2960 getResourceIdentifier() { return resourceIdentifier; }
}
