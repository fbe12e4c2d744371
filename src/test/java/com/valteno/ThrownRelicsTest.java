/*
 * Drives the relic items through the calls the running game makes, then asserts on world blocks,
 * entity health, item components and sent payloads. The Game helper creates the server, players
 * and zombies, advances ticks and records packets. Each test builds its own players and mobs, and
 * its numbers follow from where they spawn and how many ticks pass. Moving a spawn point or a tick
 * count changes what gets hit. The cobweb helper registers a block at run time when the registry
 * lacks it.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.block.RelicSkullBlock;
import com.valteno.block.entity.RelicSkullBlockEntity;
import com.valteno.combat.BoneThrow;
import com.valteno.combat.KunaiBallistics;
import com.valteno.entity.GreninjaKunaiEntity;
import com.valteno.entity.MarowakBoneEntity;
import com.valteno.entity.WaterShurikenEntity;
import com.valteno.item.GreninjaEnergy;
import com.valteno.network.BoneSteerPayload;
import com.valteno.network.BoneThrowPayload;
import com.valteno.network.KunaiEffectPayload;
import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7439;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Group A: thrown relics and the skull, driven as the game drives them. */
class ThrownRelicsTest {

	/**
	 * Gives the text of the last packet sent to the player only when that packet is a class_7439,
	 * and null when none was sent or the last one is of another type. The refusal checks compare
	 * it to a message key, so they need the refusal to be the last packet.
	 */
	private static String lastOverlay(class_3222 player) {
		List<Object> packets = player.field_13987.sentPackets;
		return packets.isEmpty() || !(packets.getLast() instanceof class_7439 m) ? null : m.comp_763().getString();
	}

	@Test // A1
	void kunaiUseAndReleaseThrowsALinkedKunai() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 kunai = Game.hold(player, class_1268.field_5808, ModItems.GRENINJA_KUNAI);
		assertTrue(Game.use(player, class_1268.field_5808).method_5467().method_23665());
		// Twelve ticks of use before release; the speed assertion below expects
		// KunaiBallistics.speed(0.5F) for this draw.
		Game.tick(server, 12);
		player.method_6075();
		GreninjaKunaiEntity shot = Game.entities(player.method_51469(), GreninjaKunaiEntity.class).getFirst();
		assertTrue(shot.linked());
		assertEquals(kunai.method_57824(ModComponents.KUNAI_LINK), shot.link());
		// One throw takes exactly 9 from a full kunai's energy.
		assertEquals(GreninjaEnergy.MAX - 9, GreninjaEnergy.get(kunai));
		assertTrue(kunai.method_57824(ModComponents.KUNAI_IN_FLIGHT));
		assertTrue(player.method_7357().method_7904(ModItems.GRENINJA_KUNAI));
		assertFalse(Game.sent(player, KunaiEffectPayload.class).getLast().burst());
		assertEquals(KunaiBallistics.speed(0.5F), shot.method_18798().method_1033(), 1e-9);

		class_3222 tired = Game.player(server);
		class_1799 empty = Game.hold(tired, class_1268.field_5808, ModItems.GRENINJA_KUNAI);
		// With 8 energy, one below the 9 a throw takes, the use is refused, no use starts, and the
		// no-energy key is the last overlay.
		empty.method_57379(ModComponents.SHURIKEN_ENERGY, 8);
		assertFalse(Game.use(tired, class_1268.field_5808).method_5467().method_23665());
		assertFalse(tired.method_6115());
		assertEquals("message.cobblemon_relics.kunai_no_energy", lastOverlay(tired));
	}

	@Test // A2
	void kunaiHitsAnEntityThenSubstitutesAtTheWall() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_3218 world = player.method_51469();
		Game.hold(player, class_1268.field_5808, ModItems.GRENINJA_KUNAI);
		// The zombie at z 6 sits on the flight path; the one two blocks to the side is only
		// reached by the burst at the end.
		class_1642 ahead = Game.zombie(world, 0, 0, 6), beside = Game.zombie(world, 2, 0, 0);
		beside.method_5639(4F);
		// A three-high column at z 12 is the wall the kunai stops at; after the substitution the
		// player ends 0.42 short of it, at z 11.58.
		for (int y = 0; y < 3; y++) world.method_8501(new class_2338(0, y, 12), class_2246.field_10340.method_9564());
		Game.use(player, class_1268.field_5808);
		Game.tick(server, 24);
		player.method_6075();
		Game.tick(server, 5);
		// From 20 health, ahead lost 6 to the kunai's hit and beside lost 4 to the burst.
		assertEquals(14F, ahead.method_6032());
		assertTrue(Game.entities(player.method_51469(), GreninjaKunaiEntity.class).isEmpty());
		assertEquals(12 - 0.42, player.method_23321(), 1e-4);
		assertTrue(Game.sent(player, KunaiEffectPayload.class).getLast().burst());
		assertEquals(16F, beside.method_6032());
		assertTrue(beside.method_18798().field_1352 > 0.8);
		assertFalse(beside.method_5809());
	}

	@Test // A3
	void inventoryTickRechargesKunaiAndShuriken() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 kunai = new class_1799(ModItems.GRENINJA_KUNAI), shuriken = Game.hold(player, class_1268.field_5810, ModItems.WATER_SHURIKEN);
		player.method_31548().method_5447(3, kunai);
		kunai.method_57379(ModComponents.SHURIKEN_ENERGY, 100);
		shuriken.method_57379(ModComponents.SHURIKEN_ENERGY, 100);
		// Both items start at 100 energy and stay there for 99 ticks. The first point arrives on
		// the 100th tick, for the kunai in slot 3 as much as for the held shuriken.
		Game.tick(server, 99);
		assertEquals(100, GreninjaEnergy.get(kunai));
		Game.tick(server, 1);
		assertEquals(101, GreninjaEnergy.get(kunai));
		assertEquals(101, GreninjaEnergy.get(shuriken));
	}

	@Test // A4
	void waterShurikenCutsCobwebAndHitsFor5() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_3218 world = player.method_51469();
		class_1799 shuriken = Game.hold(player, class_1268.field_5808, ModItems.WATER_SHURIKEN);
		// The player stands at x 0.5, z 0.5, so the throw reaches the cobweb at (0,1,3) before the
		// zombie at z 6.5.
		player.method_5814(0.5, 0, 0.5);
		class_2338 web = new class_2338(0, 1, 3);
		world.method_8501(web, cobweb().method_9564());
		class_1642 target = Game.zombie(world, 0.5, 0, 6.5);
		assertTrue(Game.use(player, class_1268.field_5808).method_5467().method_23665());
		assertEquals(1, Game.entities(player.method_51469(), WaterShurikenEntity.class).size());
		// One throw leaves 117 energy; later, with energy set to 2, the use fails and energy stays
		// at 2, so a refused throw takes nothing.
		assertEquals(117, GreninjaEnergy.get(shuriken));
		Game.tick(server, 5);
		assertTrue(world.method_8320(web).method_26215());
		// The zombie goes from 20 to 15, the 5 of the test's name, and the shuriken entity is gone
		// within five ticks.
		assertEquals(15F, target.method_6032());
		assertTrue(Game.entities(player.method_51469(), WaterShurikenEntity.class).isEmpty());

		shuriken.method_57379(ModComponents.SHURIKEN_ENERGY, 2);
		assertFalse(Game.use(player, class_1268.field_5808).method_5467().method_23665());
		assertEquals("message.cobblemon_relics.no_energy", lastOverlay(player));
		assertEquals(2, GreninjaEnergy.get(shuriken));
	}

	@Test // A5
	void marowakBoneIsSteeredThrownHitsOnEachLegAndComesBack() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 bone = Game.hold(player, class_1268.field_5808, ModItems.MAROWAK_BONE);
		class_1642 target = Game.zombie(player.method_51469(), -1.49, 0, 3.375);
		assertTrue(Game.use(player, class_1268.field_5808).method_5467().method_23665());
		Game.tick(server, 10);
		Game.receive(player, new BoneSteerPayload(1));
		Game.tick(server, 5);
		// Nothing is in flight for two ticks after release and the bone entity appears on the
		// third; checking the empty list first makes a spawn at release fail the test.
		player.method_6075();
		Game.tick(server, 2);
		assertTrue(Game.entities(player.method_51469(), MarowakBoneEntity.class).isEmpty());
		Game.tick(server, 1);
		MarowakBoneEntity thrown = Game.entities(player.method_51469(), MarowakBoneEntity.class).getFirst();
		assertTrue(player.method_6047().method_7960());
		// The phases sent so far are 0, 3 and 1, in that order; the hand is empty while the bone
		// flies.
		assertEquals(List.of(0, 3, 1), Game.sent(player, BoneThrowPayload.class).stream().map(BoneThrowPayload::phase).toList());
		Game.tick(server, 8);
		// After 8 more ticks the bone is at x = -(2.8 + 2.2 × 0.5) = -3.9, the same 0.5 passed to
		// BoneThrow.damage.
		assertEquals(-(2.8 + 2.2 * 0.5), thrown.method_23317(), 1e-6);
		assertEquals(20F - BoneThrow.damage(0.5F), target.method_6032());
		Game.tick(server, 50);
		assertTrue(thrown.method_31481());
		// The target took BoneThrow.damage(0.5F) once on the way out and once more on the way
		// back, and the bone is back in hand once its entity is removed.
		assertEquals(20F - 2 * BoneThrow.damage(0.5F), target.method_6032());
		assertTrue(player.method_6047().method_31574(ModItems.MAROWAK_BONE));
	}

	@Test // A6
	void staffBurnsTheNearestEntityOnTheBeamEveryFourTicks() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, class_1268.field_5808, ModItems.ALOLAN_MAROWAK_STAFF);
		class_1642 near = Game.zombie(player.method_51469(), 0, 0, 5), far = Game.zombie(player.method_51469(), 0, 0, 8);
		Game.use(player, class_1268.field_5808);
		Game.tick(server, 12);
		// After 12 ticks near has lost 2.25 (20 to 17.75), and one tick later another 2.25 (to
		// 15.5). Far, three blocks behind on the same line, stays at 20, so only the nearest
		// entity is hit.
		assertEquals(17.75F, near.method_6032());
		assertTrue(near.method_5809());
		Game.tick(server, 1);
		assertEquals(15.5F, near.method_6032());
		assertEquals(20F, far.method_6032());
		assertFalse(far.method_5809());
	}

	@Test // A7
	void skullPlacedFacingThePlacerWithItsBlockEntity() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_3218 world = player.method_51469();
		// The FACING asserted below follows from this yaw of 90; changing the yaw changes the
		// expected direction.
		player.method_36456(90F);
		class_1799 skull = Game.hold(player, class_1268.field_5808, ModItems.ALOLAN_MAROWAK_SKULL);
		class_2338 ground = new class_2338(-2, 0, 0), above = ground.method_10084();
		world.method_8501(ground, class_2246.field_10340.method_9564());
		// The hit names the stone at (-2,0,0) as the clicked block, and the skull lands in the
		// block above it, (-2,1,0).
		skull.method_7981(new class_1838(player, class_1268.field_5808, new class_3965(new class_243(-1.5, 1, 0.5), class_2350.field_11036, ground, false)));
		assertSame(ModBlocks.ALOLAN_MAROWAK_SKULL, world.method_8320(above).method_26204());
		assertEquals(class_2350.field_11034, world.method_8320(above).method_11654(RelicSkullBlock.FACING));
		assertInstanceOf(RelicSkullBlockEntity.class, world.method_8321(above));
		assertSame(ModBlocks.RELIC_SKULL_BLOCK_ENTITY, world.method_8321(above).method_11017());
		// Placing uses up the one-item stack.
		assertTrue(skull.method_7960());
		// Broken, it drops the skull through its block loot table.
		assertTrue(player.field_13974.method_14266(above));
		// The world must hold exactly one item entity afterwards, so any extra drop from the break
		// fails this comparison.
		assertEquals(List.of(ModItems.ALOLAN_MAROWAK_SKULL), Game.entities(world, class_1542.class).stream().map(i -> i.method_6983().method_7909()).toList());
	}

	/** The vanilla cobweb, a member of shuriken_cuttable: registered here unless another test did. */
	private static class_2248 cobweb() {
		// Looking the id up first means repeated calls, from this test or another, return the
		// already registered block instead of registering the id a second time.
		class_2960 id = class_2960.method_60656("cobweb");
		if (class_7923.field_41175.method_10250(id)) return class_7923.field_41175.method_10223(id);
		// Returns the block method_10230 registers under the id, so callers always hold the
		// registered instance.
		return class_2378.method_10230(class_7923.field_41175, id, new class_2248(class_4970.class_2251.method_9637().method_9634()));
	}

}
