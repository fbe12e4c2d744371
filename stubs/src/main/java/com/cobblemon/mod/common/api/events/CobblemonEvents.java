// Stand-in for Cobblemon's event list: only the loot event this mod subscribes to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.drops.LootDroppedEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

public final class CobblemonEvents {
	public static final EventObservable<LootDroppedEvent> LOOT_DROPPED = new EventObservable<>();

	private CobblemonEvents() {
	}
}
