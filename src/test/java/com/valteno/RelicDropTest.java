/*
 * Drives the mod's relic drops through Cobblemon's loot event. One server is built, its starting
 * callbacks are fired so the mod subscribes, and a world whose random returns scripted doubles
 * lets each test pick roll outcomes. Each defeat spawns a Pokémon with a species, form, aspects
 * and owner, sets it to zero with method_6033, posts a loot event with the queued rolls and reads
 * the drops back as item ids. Tests cover chance thresholds, forms, the once-per-Pokémon flag,
 * owned and cancelled cases, Greninja's second roll and the nearby owned Greninja check.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.drop.ItemDropEntry;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.drops.LootDroppedEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.valteno.compat.CobblemonCompat;
import com.valteno.compat.RelicDropRules;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S6: relic drops of defeated Pokémon through the Cobblemon stand-in's loot event. */
class RelicDropTest {
	static MinecraftServer server;
	/** The world's random rolls, scripted: each nextDouble takes the next value. */
	static final Deque<Double> rolls = new ArrayDeque<>();
	static class_3218 world;

	@BeforeAll
	static void start() {
		server = Game.server();
		// The mod subscribes to Cobblemon's loot event when a server starts.
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		class_5819 random = new class_5819() {
			// Every other random method throws, so any roll the code makes besides method_43058
			// fails the test loudly.
			public int method_43048(int bound) { throw new AssertionError(); }
			public boolean method_43056() { throw new AssertionError(); }
			public float method_43057() { throw new AssertionError(); }
			// An empty queue makes remove throw, which catches a roll that no test scripted.
			public double method_43058() { return rolls.remove(); }
			public double method_43059() { throw new AssertionError(); }
		};
		world = new class_3218(server) {
			// The world hands out the scripted random, so the mod's rolls take their values from
			// the queue.
			@Override public class_5819 method_8409() { return random; }
		};
	}

	private static PokemonEntity pokemon(class_1937 world, String name, String form, List<String> aspects, UUID owner) {
		// The species id lives in the cobblemon namespace under the lower-cased name.
		Species species = new Species(name, class_2960.method_60655("cobblemon", name.toLowerCase()));
		PokemonEntity entity = new PokemonEntity(world, new Pokemon(species, new FormData(form, aspects), owner));
		world.method_8649(entity);
		return entity;
	}

	private static PokemonEntity wild(String name) {
		// Wild means no owner, the Normal form and no aspects.
		return pokemon(world, name, "Normal", List.of(), null);
	}

	/** Defeats the Pokémon, then posts its loot event with the given rolls. */
	private static LootDroppedEvent post(PokemonEntity entity, double... values) {
		entity.method_6033(0.0F);
		for (double v : values) rolls.add(v);
		LootDroppedEvent event = new LootDroppedEvent(entity, new ArrayList<>());
		CobblemonEvents.LOOT_DROPPED.post(event);
		// Also proves that no roll was skipped: a defeat given no values must roll nothing.
		assertTrue(rolls.isEmpty(), "every scripted roll is used");
		return event;
	}

	/** The item ids of the drops the loot event ends with. */
	private static List<String> defeat(PokemonEntity entity, double... values) {
		return post(entity, values).getDrops().stream().map(d -> d.getItem().toString()).toList();
	}

	@Test
	void defeatedWildPokemonDropsItsRelicOnce() {
		PokemonEntity scovillain = wild("Scovillain");
		// A roll of 0.69 wins for Scovillain.
		List<ItemDropEntry> drops = post(scovillain, 0.69).getDrops();
		assertEquals(1, drops.size());
		ItemDropEntry entry = drops.get(0);
		assertEquals("cobblemon_relics:scovillain_seed", entry.getItem().toString());
		assertEquals(1, entry.getQuantity());
		// One item at 100 percent, so once added the relic always drops.
		assertEquals(100.0F, entry.getPercentage());
		// The Pokémon's persistent flag stops a second roll.
		assertEquals(List.of(), defeat(scovillain));
	}

	@Test
	void speciesFormAndChanceRules() {
		// 0.4 loses and 0.39 wins for Capsakid, so its winning bound lies between them; Seviper
		// wins at 0.29 and loses at 0.3.
		assertEquals(List.of(), defeat(wild("Capsakid"), 0.4));
		assertEquals(List.of("cobblemon_relics:scovillain_seed"), defeat(wild("Capsakid"), 0.39));
		assertEquals(List.of("cobblemon_relics:seviper_dagger"), defeat(wild("Seviper"), 0.29));
		assertEquals(List.of(), defeat(wild("Seviper"), 0.3));
		// A lost roll still marks the Pokémon.
		PokemonEntity loser = wild("Spidops");
		assertEquals(List.of(), defeat(loser, 0.5));
		// The flag is set in the Pokémon's persistent data even though the roll lost.
		assertTrue(RelicDropRules.wasRolled(loser.getPokemon().getPersistentData()));
		assertEquals(List.of("cobblemon_relics:marowak_bone"), defeat(wild("Marowak"), 0.49));
		// The alolan aspect swaps the bone for the skull even at roll 0.0.
		assertEquals(List.of("cobblemon_relics:alolan_marowak_skull"),
				defeat(pokemon(world, "Marowak", "Normal", List.of("alolan"), null), 0.0));
		// The Galar form and Pikachu consume no roll and drop nothing.
		assertEquals(List.of(), defeat(pokemon(world, "Marowak", "Galar", List.of(), null)));
		assertEquals(List.of(), defeat(wild("Pikachu")));
		// Without CobblemonItemDropMixin's size bridge the magnet is skipped, and later drops still work.
		assertEquals(List.of(), defeat(wild("Magnezone")));
		assertEquals(List.of("cobblemon_relics:spidops_silk"), defeat(wild("Spidops"), 0.0));
	}

	@Test
	void tameOrCancelledLootGetsNothing() {
		// An owned Pokémon consumes no roll and drops nothing.
		assertEquals(List.of(), defeat(pokemon(world, "Spidops", "Normal", List.of(), UUID.randomUUID())));
		PokemonEntity spidops = wild("Spidops");
		spidops.method_6033(0.0F);
		ItemDropEntry own = new ItemDropEntry();
		LootDroppedEvent event = new LootDroppedEvent(spidops, new ArrayList<>(List.of(own)));
		// A cancelled event is still posted, to check that the handler leaves it alone.
		event.cancel();
		CobblemonEvents.LOOT_DROPPED.post(event);
		// The existing drop list is left as it was, and the Pokémon is not marked, so a later loot
		// event could still roll for it.
		assertEquals(List.of(own), event.getDrops());
		assertFalse(RelicDropRules.wasRolled(spidops.getPokemon().getPersistentData()));
	}

	@Test
	void greninjaAlsoRollsTheKunai() {
		// Greninja takes exactly two rolls: 0.6 then 0.4 yields only the kunai, and 0.1 then 0.9
		// only the shuriken.
		assertEquals(List.of("cobblemon_relics:greninja_kunai"), defeat(wild("Greninja"), 0.6, 0.4));
		assertEquals(List.of("cobblemon_relics:water_shuriken"), defeat(wild("Greninja"), 0.1, 0.9));
	}

	@Test
	void ownGreninjaNearbyCountsForTheRecharge() {
		class_3222 player = Game.player(server);
		class_1937 overworld = player.method_37908();
		// A Greninja owned by someone else at distance 3 does not count, and the player's own
		// Greninja at distance 20 is too far.
		pokemon(overworld, "Greninja", "Normal", List.of(), UUID.randomUUID()).method_5814(3, 0, 0);
		pokemon(overworld, "Greninja", "Normal", List.of(), player.method_5667()).method_5814(20, 0, 0);
		assertFalse(CobblemonCompat.hasOwnedGreninjaNearby(player));
		// The player's own Greninja at distance 15 counts, so the range limit falls between 15 and
		// 20.
		pokemon(overworld, "Greninja", "Normal", List.of(), player.method_5667()).method_5814(0, 0, 15);
		assertTrue(CobblemonCompat.hasOwnedGreninjaNearby(player));
	}
}
