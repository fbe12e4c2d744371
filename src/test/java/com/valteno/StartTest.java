/*
 * Boots the game once through StubLauncher, then checks what the mod's entrypoint left behind. It
 * checks the ids each registry holds under the mod's namespace, the sizes of the payload-type
 * registries and of the tick-listener list, and that a set of Fabric events has listeners. It also
 * checks the entries the item-group events put into the relics tab and two vanilla tabs. All three
 * tests read the same shared registries and events, so they depend on start having run first.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valteno.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.launch.StubLauncher;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S1: the main entrypoint, started as the launcher starts it, registers the mod's content and listeners. */
class StartTest {
	/**
	 * Runs once for the whole class; every test relies on the registrations this start triggers.
	 */
	@BeforeAll
	static void start() throws Exception {
		StubLauncher.start(false);
	}

	/**
	 * Keeps only ids whose namespace equals ValteNo.MOD_ID and returns their paths in the order
	 * method_10235 yields them; the List.of comparisons below depend on that order.
	 */
	static List<String> ids(class_2378<?> registry) {
		List<String> ids = new ArrayList<>();
		for (class_2960 id : registry.method_10235()) if (id.method_12836().equals(ValteNo.MOD_ID)) ids.add(id.method_12832());
		return ids;
	}

	@Test
	void registersContent() {
		// Exact lists pin both which ids exist and their order, so adding, renaming or reordering
		// a registration fails them, while the size-only checks further down catch only a change
		// in count.
		assertEquals(List.of("greninja_kunai", "marowak_bone", "spidops_silk", "spidops_web_launcher", "aegislash_shield",
				"gholdengo_board", "excadrill_drill", "torkoal_shell", "sneasler_claws", "eiscue_helmet", "clawitzer_claw",
				"scovillain_seed", "magmortar_cannon", "bastiodon_shield", "alolan_marowak_skull", "alolan_marowak_staff",
				"water_shuriken", "kleavor_axe", "blastoise_shell", "seviper_dagger", "magnezone_magnet"), ids(class_7923.field_41178));
		assertEquals(List.of("torkoal_shell", "alolan_marowak_skull"), ids(class_7923.field_41175));
		assertEquals(List.of("torkoal_shell", "relic_skull"), ids(class_7923.field_41181));
		assertEquals(14, ids(class_7923.field_41177).size());
		assertEquals(18, ids(class_7923.field_49658).size());
		assertEquals(List.of("webbed", "toxic"), ids(class_7923.field_41174));
		assertEquals(24, ids(class_7923.field_41180).size());
		// These counts are not filtered by namespace, so a payload type or tick listener
		// registered by anything else started in the same run changes them too.
		assertEquals(11, PayloadTypeRegistry.playC2S().types.size());
		assertEquals(17, PayloadTypeRegistry.playS2C().types.size());
		assertEquals(10, ServerTickEvents.END_SERVER_TICK.listeners().size());
		// For these events only non-emptiness is checked, with the event's name as the failure
		// message, so their listener counts can change freely.
		for (Event<?> event : List.of(ServerLifecycleEvents.SERVER_STARTING, ServerLifecycleEvents.SERVER_STOPPED,
				ServerEntityEvents.ENTITY_LOAD, ServerEntityEvents.ENTITY_UNLOAD, ServerPlayConnectionEvents.DISCONNECT,
				EntityTrackingEvents.START_TRACKING, UseBlockCallback.EVENT, UseEntityCallback.EVENT, AttackEntityCallback.EVENT,
				ServerLivingEntityEvents.ALLOW_DAMAGE, ServerLivingEntityEvents.AFTER_DAMAGE))
			assertFalse(event.listeners().isEmpty(), event.name());
	}

	@Test
	void relicsTabListsTheItemsInOrder() {
		// Fills the group's entries that the next line reads; the list is only read after this
		// call.
		ModItems.RELICS_GROUP.method_47306(new class_1761.class_8128(false, null));
		List<class_1792> shown = ModItems.RELICS_GROUP.method_47313().stream().map(class_1799::method_7909).toList();
		// Indexes 0, 5 and 20 fix the first, sixth and last of the 21 entries, so the tab's order
		// is checked and not only its content.
		assertEquals(21, shown.size());
		assertSame(ModItems.ALOLAN_MAROWAK_SKULL, shown.get(0));
		assertSame(ModItems.KLEAVOR_AXE, shown.get(5));
		assertSame(ModItems.SPIDOPS_WEB_LAUNCHER, shown.get(20));
	}

	@Test
	void vanillaTabsGetTheirEntries() {
		List<class_1799> tools = new ArrayList<>();
		// Invoking the event's combined invoker on a FabricItemGroupEntries wrapping a plain list
		// collects what the listeners add for that tab, in order, without building the tab.
		Event<ItemGroupEvents.ModifyEntries> event = ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060);
		event.invoker().modifyEntries(new FabricItemGroupEntries(tools));
		assertEquals(List.of(ModItems.GHOLDENGO_BOARD, ModItems.EXCADRILL_DRILL, ModItems.MAGNEZONE_MAGNET),
				tools.stream().map(class_1799::method_7909).toList());
		List<class_1799> combat = new ArrayList<>();
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoker().modifyEntries(new FabricItemGroupEntries(combat));
		// The second tab gets 14 stacks with the Torkoal shell first; the third tab is checked
		// only for having a listener.
		assertEquals(14, combat.size());
		assertSame(ModItems.TORKOAL_SHELL, combat.get(0).method_7909());
		assertFalse(ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).listeners().isEmpty());
	}
}
