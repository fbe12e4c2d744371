// Stand-in for Cobblemon's loot event: the dying entity, its drop list and the cancelled flag.
package com.cobblemon.mod.common.api.events.drops;

import com.cobblemon.mod.common.api.drop.ItemDropEntry;
import java.util.List;
import net.minecraft.class_1309;

public class LootDroppedEvent {
	private final class_1309 entity;
	private final List<ItemDropEntry> drops;
	private boolean canceled;

	public LootDroppedEvent(class_1309 entity, List<ItemDropEntry> drops) {
		this.entity = entity;
		this.drops = drops;
	}

	public class_1309 getEntity() { return entity; }
	public List<ItemDropEntry> getDrops() { return drops; }
	public boolean isCanceled() { return canceled; }
	public void cancel() { canceled = true; }
}
