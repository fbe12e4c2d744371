/*
 * Spawn gate: two class_3730 reasons qualify, and wins accepts only values in [0, SPAWN_CHANCE),
 * one uniform roll in ten.
 */
package com.valteno.combat;

import net.minecraft.class_3730;

public final class ZombieDaggerRules {
	public static final float SPAWN_CHANCE = 0.1F;

	private ZombieDaggerRules() {
	}

	public static boolean eligibleSpawn(class_3730 reason) {
		return reason == class_3730.field_16459 || reason == class_3730.field_16472;
	}

	public static boolean wins(float random) {
		return random >= 0.0F && random < SPAWN_CHANCE;
	}
}
