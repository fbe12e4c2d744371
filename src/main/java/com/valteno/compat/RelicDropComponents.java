package com.valteno.compat;

import com.google.gson.JsonElement;

import net.minecraft.class_9323;

public interface RelicDropComponents {
	/** Implemented by Cobblemon's ItemDropEntry accessor mixin. */
	void relics$setComponents(class_9323 components);

	/** Used when the drop entry stores its components as JSON. */
	default void relics$setJsonComponents(JsonElement components) {
		// Callers take the JSON path only when the components accessor returns JSON.
		throw new UnsupportedOperationException("This drop entry uses the ComponentMap bridge");
	}
}
