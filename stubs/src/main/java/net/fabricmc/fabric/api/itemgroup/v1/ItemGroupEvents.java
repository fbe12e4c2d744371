// Stand-in for Fabric API's item group events: one modify-entries event per group key.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
	/** The per-group events created so far, by group key. */
	public static final Map<class_5321<class_1761>, Event<ModifyEntries>> MODIFY_ENTRIES = new LinkedHashMap<>();

	public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> key) {
		return MODIFY_ENTRIES.computeIfAbsent(key, k -> EventFactory.createArrayBacked(ModifyEntries.class, ls -> entries -> {
			for (ModifyEntries l : ls) l.modifyEntries(entries);
		}).named("ItemGroupEvents.modifyEntriesEvent(" + k.method_29177() + ")"));
	}

	@FunctionalInterface
	public interface ModifyEntries {
		void modifyEntries(FabricItemGroupEntries entries);
	}
}
