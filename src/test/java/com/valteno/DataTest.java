/*
 * Checks the mod's resource data against what its code builds at runtime. The first test gathers
 * texts from item names, the tooltips of plain and specially set stacks, everything the Torkoal
 * tooltip passes to a width measurer, the item group title and the chat packets sent to a player
 * after five actions. It flattens them into "key argcount" entries, adds argument-free block,
 * entity and effect keys, and requires each key in the English lang JSON with exactly that many
 * %s. The second test reads each repair rule's tag JSON and requires the relic's repair check and
 * the built ingredient to match exactly those items and to reject the `diamond` stack.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valteno.claw.ClawMode;
import com.valteno.client.hud.TorkoalTooltipComponent;
import com.valteno.combat.DaggerRiposte;
import com.valteno.item.RelicRepairMaterials;
import com.valteno.item.TorkoalTooltipData;
import com.valteno.network.ClawModePayload;
import com.valteno.network.DrillModePayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_327;
import net.minecraft.class_6862;
import net.minecraft.class_7439;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9276;

import org.junit.jupiter.api.Test;

/** S3 and S4: the lang file names every key the mod builds, and the repair tags repair their relics. */
class DataTest {
	/**
	 * A missing resource makes the reader constructor throw, and bad JSON or a non-object root
	 * throws too; all of these become an IllegalStateException carrying the path, so the report
	 * names the failing file.
	 */
	private static JsonObject json(String path) {
		try (Reader r = new InputStreamReader(DataTest.class.getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException(path, e);
		}
	}

	/** Every translatable in the text, its arguments and siblings, as "key args". */
	private static void keys(Object o, Set<String> out) {
		// Non-text values, such as plain number or string arguments, add nothing, so arguments of
		// any type can be passed straight back into this method.
		if (!(o instanceof class_2561 text)) return;
		if (text.method_10851() instanceof class_2588 t) {
			// The entry joins the key and its argument count with one space, e.g. a key with one
			// argument gives "key 1"; the count is later compared with the %s count of the lang
			// line.
			out.add(t.method_11022() + " " + t.method_11023().length);
			// Arguments can be texts carrying their own keys, so each one is walked with the same
			// rules.
			for (Object arg : t.method_11023()) keys(arg, out);
		}
		// Siblings are walked whatever the content is, so keys appended after a literal part are
		// still found.
		for (class_2561 sibling : text.method_10855()) keys(sibling, out);
	}

	/**
	 * Only ids in the mod's namespace are kept; each becomes "prefix.namespace.path 0", so its
	 * lang line must contain no %s.
	 */
	private static List<String> ids(class_2378<?> registry, String prefix) {
		return registry.method_10235().stream().filter(id -> id.method_12836().equals(ValteNo.MOD_ID))
				.map(id -> prefix + "." + id.method_12836() + "." + id.method_12832() + " 0").toList();
	}

	@Test
	void everyBuiltKeyHasALangLineWithItsArguments() {
		var server = Game.server();
		class_3222 player = Game.player(server);
		List<class_2561> texts = new ArrayList<>();
		List<class_1799> stacks = new ArrayList<>();
		for (class_1792 item : class_7923.field_41178) {
			// Only items registered under the mod's namespace are checked; each adds its name text
			// and a default stack whose tooltip is built below.
			if (!class_7923.field_41178.method_10221(item).method_12836().equals(ValteNo.MOD_ID)) continue;
			texts.add(item.method_7848());
			stacks.add(new class_1799(item));
		}
		// One claw stack per mode, storing the mode's ordinal in the component, so every mode's
		// tooltip lines are built.
		for (ClawMode mode : ClawMode.values()) {
			class_1799 claw = new class_1799(ModItems.CLAWITZER_CLAW);
			claw.method_57379(ModComponents.CLAW_MODE, mode.ordinal());
			stacks.add(claw);
		}
		class_1799 dagger = new class_1799(ModItems.SEVIPER_DAGGER);
		// An armed dagger is added so that its tooltip includes the dagger_ready key required by
		// the final assertion.
		DaggerRiposte.arm(dagger);
		stacks.add(dagger);
		// Each item's own tooltip method appends its lines to the same texts list.
		for (class_1799 stack : stacks)
			stack.method_7909().method_7851(stack, class_1792.class_9635.field_51353, texts, class_1836.field_41070);
		// The Torkoal furnace tooltip (client), with its item's data and with more stacks than it shows.
		class_327 measure = new class_327() {
			// Returning 0 keeps the component's layout going while every text it measures is
			// recorded.
			@Override public int method_27525(class_2561 text) { texts.add(text); return 0; }
		};
		class_1799 shell = new class_1799(ModItems.TORKOAL_SHELL);
		// Uses the tooltip data the shell stack itself reports; orElseThrow fails the test if the
		// shell has none.
		new TorkoalTooltipComponent((TorkoalTooltipData) shell.method_32347().orElseThrow()).method_32664(measure);
		// The last assertion requires the torkoal_more key with one argument among the built keys.
		new TorkoalTooltipComponent(new TorkoalTooltipData(new class_9276(Collections.nCopies(28, new class_1799(class_1802.field_8620))), 0, 0, 200))
				.method_32664(measure);
		texts.add(ModItems.RELICS_GROUP.method_7737());
		// Messages: uses without energy or with a full off hand, and the mode switch payloads.
		class_1799 shuriken = Game.hold(player, class_1268.field_5808, ModItems.WATER_SHURIKEN);
		shuriken.method_57379(ModComponents.SHURIKEN_ENERGY, 0);
		Game.use(player, class_1268.field_5808);
		Game.hold(player, class_1268.field_5808, ModItems.GRENINJA_KUNAI).method_57379(ModComponents.SHURIKEN_ENERGY, 0);
		Game.use(player, class_1268.field_5808);
		Game.hold(player, class_1268.field_5810, class_1802.field_8620);
		Game.hold(player, class_1268.field_5808, ModItems.SNEASLER_CLAWS);
		Game.use(player, class_1268.field_5808);
		Game.hold(player, class_1268.field_5808, ModItems.CLAWITZER_CLAW);
		Game.receive(player, new ClawModePayload(false, 1));
		Game.hold(player, class_1268.field_5808, ModItems.EXCADRILL_DRILL);
		Game.receive(player, new DrillModePayload(false, 1));
		// Exactly five actions above send messages: the shuriken use, the kunai use, the claws use
		// and the two mode payloads.
		int messages = 0;
		for (Object packet : player.field_13987.sentPackets)
			if (packet instanceof class_7439 message) { texts.add(message.comp_763()); messages++; }
		// Pinning the count at 5 makes a silent action fail here instead of leaving its key
		// unchecked.
		assertEquals(5, messages);

		Set<String> built = new HashSet<>();
		for (class_2561 text : texts) keys(text, built);
		built.addAll(ids(class_7923.field_41175, "block"));
		built.addAll(ids(class_7923.field_41177, "entity"));
		built.addAll(ids(class_7923.field_41174, "effect"));
		JsonObject lang = json("assets/cobblemon_relics/lang/en_us.json");
		List<String> wrong = new ArrayList<>();
		for (String keyArgs : built) {
			// Everything before the first space is the key, and the rest is the argument count
			// written by keys or ids.
			String key = keyArgs.substring(0, keyArgs.indexOf(' '));
			JsonElement line = lang.get(key);
			int args = Integer.parseInt(keyArgs.substring(key.length() + 1));
			// The -1 limit keeps trailing empty pieces, so a line ending in %s is counted: "Hit %s
			// for %s" splits into 3 pieces, giving 2 placeholders. A missing line or a wrong count
			// records "key args -> line".
			if (line == null || line.getAsString().split("%s", -1).length - 1 != args) wrong.add(keyArgs + " -> " + line);
		}
		// Comparing the whole list with an empty one reports every faulty key in a single failure.
		assertEquals(List.of(), wrong);
		// Guards that collection reached these two keys at all; otherwise their lang lines would
		// go unchecked.
		assertTrue(built.contains("tooltip.cobblemon_relics.dagger_ready 1") && built.contains("tooltip.cobblemon_relics.torkoal_more 1"));
	}

	@Test
	void eachRelicIsRepairedByItsTagMaterialOnly() {
		// Only the common side is started, with no client.
		Game.start(false);
		class_1799 diamond = new class_1799(class_1802.field_8477);
		for (RelicRepairMaterials.Rule rule : RelicRepairMaterials.rules()) {
			class_2960 tag = rule.materials().comp_327();
			Set<class_1792> members = new HashSet<>();
			// Each tag value string is read as an item id and looked up in the item registry, so
			// the set holds the tag's listed items.
			for (JsonElement e : json("data/" + tag.method_12836() + "/tags/item/" + tag.method_12832() + ".json").getAsJsonArray("values"))
				members.add(class_7923.field_41178.method_10223(class_2960.method_60654(e.getAsString())));
			// An empty tag would let the member loop pass with nothing checked.
			assertFalse(members.isEmpty(), tag.toString());
			class_1799 relic = new class_1799(rule.item());
			class_1856 ingredient = RelicRepairMaterials.ingredient(rule.materials());
			for (class_1792 member : members) {
				assertTrue(rule.item().method_7878(relic, new class_1799(member)), tag + " repairs " + rule.item());
				assertTrue(ingredient.test(new class_1799(member)));
			}
			// The same `diamond` stack must fail both the relic's repair check and the ingredient.
			assertFalse(rule.item().method_7878(relic, diamond), tag.toString());
			assertFalse(ingredient.test(diamond));
			Set<class_1792> listed = new HashSet<>();
			for (class_1799 s : ingredient.method_8105()) listed.add(s.method_7909());
			// The ingredient must list exactly the tag's items, no more and no fewer.
			assertEquals(members, listed);
		}
		// A tag id given no rule must yield the very class_1856.field_9017 instance, checked by
		// identity.
		assertSame(class_1856.field_9017, RelicRepairMaterials.ingredient(
				class_6862.method_40092(class_7924.field_41197, ValteNo.id("no_repair_materials"))));
	}
}
