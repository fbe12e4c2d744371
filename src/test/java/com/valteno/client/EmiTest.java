package com.valteno.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valteno.Game;
import com.valteno.client.compat.emi.RelicsEmiPlugin;
import com.valteno.registry.ModItems;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;
import java.util.Set;

import net.fabricmc.loader.launch.StubLauncher;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** S5: the emi entrypoint swaps EMI's generic relic repairs for one repair per relic and tag material. */
class EmiTest {
	private static List<String> ids(EmiRegistry registry) {
		return registry.recipes.stream().map(r -> r.getId().toString()).toList();
	}

	@Test
	void startAddsOneRepairPerRelicAndTagMaterial() {
		Game.start(true);
		// Each expected id is this prefix, then the relic's path, then the material's namespace
		// and path. eiscue_helmet has two entries, one for each of its materials.
		String p = "cobblemon_relics:/anvil_repair/";
		assertEquals(Set.of(p + "aegislash_shield/minecraft/iron_ingot", p + "bastiodon_shield/minecraft/iron_ingot",
				p + "blastoise_shell/minecraft/prismarine_shard", p + "clawitzer_claw/minecraft/prismarine_shard",
				p + "eiscue_helmet/minecraft/ice", p + "eiscue_helmet/minecraft/packed_ice", p + "kleavor_axe/minecraft/cobblestone",
				p + "magmortar_cannon/minecraft/magma_cream", p + "magnezone_magnet/minecraft/iron_ingot", p + "sneasler_claws/minecraft/flint",
				p + "excadrill_drill/minecraft/iron_ingot", p + "seviper_dagger/minecraft/spider_eye",
				p + "spidops_web_launcher/cobblemon_relics/spidops_silk"), Set.copyOf(ids((EmiRegistry) StubLauncher.emiRegistry)));
		// Set.copyOf hides repeats, so a count of 13, matching the 13 distinct expected ids, shows
		// that each id is registered exactly once.
		assertEquals(13, ids((EmiRegistry) StubLauncher.emiRegistry).size());
	}

	@Test
	void registerReplacesGenericRelicRepairsAndShowsHalfDamageMaterialAndRepair() {
		Game.start(true);
		class_1792 ice = class_7923.field_41178.method_10223(class_2960.method_60656("ice"));
		class_1792 packedIce = class_7923.field_41178.method_10223(class_2960.method_60656("packed_ice"));
		EmiRegistry registry = new EmiRegistry();
		registry.addGenericRepair(class_2960.method_60655("emi", "/anvil/repairing/material/cobblemon_relics/eiscue_helmet/minecraft/ice"),
				EmiStack.of(ModItems.EISCUE_HELMET), EmiStack.of(ice));
		EmiRecipe chestplate = registry.addGenericRepair(class_2960.method_60655("emi", "/anvil/repairing/material/minecraft/iron_chestplate/minecraft/iron_ingot"),
				EmiStack.of(class_1802.field_8523), EmiStack.of(class_1802.field_8620));
		new RelicsEmiPlugin().register(registry);
		// The vanilla chestplate repair must be the same object and still first in the list. This
		// shows register removes only the relic repairs and appends its own after the rest.
		assertSame(chestplate, registry.recipes.getFirst());
		List<String> ids = ids(registry);
		assertFalse(ids.stream().anyMatch(id -> id.startsWith("emi:") && id.contains("cobblemon_relics")));
		assertEquals(List.of("cobblemon_relics:/anvil_repair/eiscue_helmet/minecraft/ice", "cobblemon_relics:/anvil_repair/eiscue_helmet/minecraft/packed_ice"),
				ids.stream().filter(id -> id.contains("eiscue")).toList());
		WidgetHolder widgets = new WidgetHolder();
		registry.recipes.stream().filter(r -> r.getId().method_12832().endsWith("/packed_ice")).findFirst().orElseThrow().addWidgets(widgets);
		List<class_1799> shown = widgets.widgets.stream().filter(SlotWidget.class::isInstance)
				.map(w -> ((EmiStack) ((SlotWidget) w).stack).getItemStack()).toList();
		// max comes from the first shown stack's method_7936. With max 100, the first slot must
		// show 50 and the third 50 - 25 = 25. Integer division rounds down, so max 101 also gives
		// 50 and 25.
		int max = shown.get(0).method_7936();
		// Only SlotWidget entries are kept, in widget order: relic, material, relic.
		assertEquals(List.of(ModItems.EISCUE_HELMET, packedIce, ModItems.EISCUE_HELMET), shown.stream().map(class_1799::method_7909).toList());
		assertEquals(max / 2, shown.get(0).method_7919());
		assertEquals(max / 2 - max / 4, shown.get(2).method_7919());
	}
}
