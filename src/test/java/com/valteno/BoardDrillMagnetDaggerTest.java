/*
 * Game-level checks of the Gholdengo board, the Excadrill drill, the Magnezone magnet, the Seviper
 * dagger, the Toxic effect and dagger-wielding zombies on a server from Game. fill sets blocks, at
 * places and turns a player, and all reads back live entities of one type. Each step sends input
 * payloads or uses items, ticks the server, then checks positions, health, wear and effects. Where
 * a mixin normally hooks game code, the same hooks are called by hand in the mixin's order. block
 * registers a block and its item under a vanilla id when that id is still free.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valteno.combat.DaggerRiposte;
import com.valteno.combat.ZombieDaggerRules;
import com.valteno.combat.ZombieDaggerThrowGoal;
import com.valteno.drill.DrillMining;
import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.entity.MagneticBlockEntity;
import com.valteno.entity.SeviperDaggerEntity;
import com.valteno.item.ExcadrillDrillItem;
import com.valteno.magnet.MagnetController;
import com.valteno.magnet.MagnetLift;
import com.valteno.network.DrillModePayload;
import com.valteno.network.HoverboardInputPayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModEffects;
import com.valteno.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1834;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4480;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Group F: board, drill, magnet, dagger, Toxic and zombie daggers, driven as the game drives them. */
class BoardDrillMagnetDaggerTest {
	private static void fill(class_3218 world, int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
		// Every position of the box between the corners is set, both ends included: the drill wall
		// from (-1, 0, 2) to (1, 2, 2) is nine blocks.
		for (class_2338 pos : class_2338.method_10097(new class_2338(x1, y1, z1), new class_2338(x2, y2, z2)))
			world.method_8501(pos, block.method_9564());
	}

	/**
	 * Moves the player first, then sets yaw and pitch, and returns the same player for chaining.
	 */
	private static class_3222 at(class_3222 player, double x, double y, double z, float yaw, float pitch) {
		player.method_5814(x, y, z);
		player.method_5710(yaw, pitch);
		return player;
	}

	private static <T extends class_1297> List<T> all(class_3218 world, Class<T> type) {
		// Entities marked removed (method_31481) are dropped, so a board taken back or a picked-up
		// dagger no longer counts.
		return world.method_27909().stream().filter(type::isInstance).map(type::cast).filter(e -> !e.method_31481()).toList();
	}

	@Test
	void boardPlacesMountsAndIsTakenBackWithItsEnergy() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = at(Game.player(server), 0.5, 1, 0.5, 30, 45);
		fill(world, -2, 0, -2, 2, 0, 4, class_2246.field_10340);
		class_1799 stack = Game.hold(player, class_1268.field_5808, ModItems.GHOLDENGO_BOARD);
		// The stack carries 60 energy, and both the placed board and the item taken back keep it.
		stack.method_57379(ModComponents.BOARD_ENERGY, 60);

		// A click on top of stone (0, 0, 2) at point (0.5, 1, 2.5). The board then sits 0.01 above
		// that point with the player's yaw of 30.
		class_3965 hit = new class_3965(new class_243(0.5, 1, 2.5), class_2350.field_11036, new class_2338(0, 0, 2), false);
		assertTrue(stack.method_7981(new class_1838(player, class_1268.field_5808, hit)).method_23665());
		assertTrue(stack.method_7960());
		GholdengoBoardEntity board = all(world, GholdengoBoardEntity.class).get(0);
		assertEquals(0, board.method_19538().method_1022(new class_243(0.5, 1.01, 2.5)), 1e-9);
		assertEquals(30, board.method_36454());
		assertEquals(60, board.energy());

		// The first interaction mounts the player. After dismounting with method_5660(true) set, a
		// second interaction removes the board and puts it back in the inventory.
		board.method_5688(player, class_1268.field_5808);
		assertSame(board, player.method_5854());
		player.method_5848();
		player.method_5660(true);
		board.method_5688(player, class_1268.field_5808);
		assertTrue(board.method_31481());
		class_1799 back = player.method_31548().method_7391();
		assertTrue(back.method_31574(ModItems.GHOLDENGO_BOARD));
		assertEquals(60, back.method_57825(ModComponents.BOARD_ENERGY, 0));
	}

	@Test
	void ridingInputSteersAndTheRushSpendsEnergyAndStrikes() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		fill(world, -8, 0, -2, 8, 0, 30, class_2246.field_10340);
		// The board starts at y 1.26 above the stone top at y 1, with the player riding it.
		GholdengoBoardEntity board = new GholdengoBoardEntity(world, new class_1799(ModItems.GHOLDENGO_BOARD));
		board.method_5814(0.5, 1.26, 0.5);
		world.method_8649(board);
		player.method_5804(board);
		for (int i = 0; i < 10; i++) { Game.receive(player, new HoverboardInputPayload(1)); Game.tick(server, 1); }
		// Forward gains 0.09 a tick up to the 0.72 land cruise: 0.09 * (1 + ... + 8) + 2 * 0.72 = 4.68.
		assertEquals(0, board.method_19538().method_1022(new class_243(0.5, 1.26, 0.5 + 4.68)), 1e-9);
		// Forward with bit 4 added turns left, driving the yaw below -5.
		for (int i = 0; i < 5; i++) { Game.receive(player, new HoverboardInputPayload(1 | 4)); Game.tick(server, 1); }
		assertTrue(board.method_36454() < -5, "left turns the yaw: " + board.method_36454());

		class_1642 zombie = new class_1642(world);
		// The zombie stands 2 blocks further along +z at the ground height, 1.26 - 0.26 = 1.0.
		zombie.method_33574(board.method_19538().method_1031(0, -0.26, 2));
		world.method_8649(zombie);
		// With bit 0x20 added to forward, the energy reads 0 and boostTicks is BOOST_TICKS after
		// one tick.
		Game.receive(player, new HoverboardInputPayload(0x20 | 1));
		Game.tick(server, 1);
		assertEquals(0, board.energy());
		assertEquals(GholdengoBoardEntity.BOOST_TICKS, board.boostTicks());
		for (int i = 0; i < 10; i++) { Game.receive(player, new HoverboardInputPayload(1)); Game.tick(server, 1); }
		// Ten more forward ticks carry the board into the zombie, leaving it at 16 health.
		assertEquals(16, zombie.method_6032(), 1e-6);
	}

	@Test
	void drillMinesByModeWearsRepairsOnEarthAndBreaksThreeByThree() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = at(Game.player(server), 0.5, 0, 0.5, 0, 0);
		class_1799 drill = Game.hold(player, class_1268.field_5808, ModItems.EXCADRILL_DRILL);
		class_2680 stone = block("minecraft:stone", class_2246.field_10340).method_9564();
		// Against stone the drill reads 7 in its normal mode and 4 once wide.
		assertEquals(7, drill.method_7924(stone));
		world.method_8501(new class_2338(3, 0, 0), stone);
		// Breaking stone wears the drill by 1, and breaking dirt then takes it back to 0, the
		// earth repair of the test name.
		assertTrue(player.field_13974.method_14266(new class_2338(3, 0, 0)));
		assertEquals(1, drill.method_7919());
		world.method_8501(new class_2338(3, 0, 0), dirt().method_9564());
		assertTrue(player.field_13974.method_14266(new class_2338(3, 0, 0)));
		assertEquals(0, drill.method_7919());

		// DrillModePayload(false, -1) switches the held drill to its wide mode.
		Game.receive(player, new DrillModePayload(false, -1));
		assertTrue(ExcadrillDrillItem.wide(drill));
		assertEquals(4, drill.method_7924(stone));
		// A 3 by 3 stone wall at z = 2 with x from -1 to 1 and y from 0 to 2, centered on (0, 1,
		// 2).
		fill(world, -1, 0, 2, 1, 2, 2, class_2246.field_10340);
		class_2338 center = new class_2338(0, 1, 2);
		// DrillMiningMixin: processBlockBreakingAction's head hands the action on, and tryBreakBlock is
		// wrapped by prepare, the original break, then expand.
		DrillMining.action(player, center, class_2846.class_2847.field_12968, class_2350.field_11043);
		DrillMining.Batch batch = DrillMining.prepare(player, center);
		assertTrue(player.field_13974.method_14266(center));
		DrillMining.expand(player, batch);
		for (class_2338 pos : class_2338.method_10097(new class_2338(-1, 0, 2), new class_2338(1, 2, 2)))
			assertTrue(world.method_8320(pos).method_26215(), pos.toString());
		// The nine wide-mode blocks bring the wear from 0 to 18.
		assertEquals(18, drill.method_7919());
		// The eight drops of the expansion are pushed toward the player.
		class_243 chest = player.method_19538().method_1031(0, 0.8, 0);
		// The expected velocity is the unit vector from the item to the player's chest, scaled to
		// 0.12, plus 0.1 upward.
		assertEquals(8, all(world, class_1542.class).stream().filter(item -> item.method_18798().method_1022(chest.method_1020(
				item.method_19538()).method_1029().method_1021(0.12).method_1031(0, 0.1, 0)) < 1e-9).count());
	}

	private static class_2248 dirt() {
		return block("minecraft:dirt", new class_2248(class_4970.class_2251.method_9637().method_9632(0.5F)));
	}

	/** The block under its id, registered with its block item unless it already is. */
	private static class_2248 block(String id, class_2248 block) {
		class_2960 key = class_2960.method_60654(id);
		// Registration happens only when the id is free, then the block is reread from the
		// registry. Later calls therefore return the first registered block, and a new instance
		// passed in is dropped.
		if (!class_7923.field_41175.method_10250(key)) class_2378.method_10230(class_7923.field_41175, key, block);
		block = class_7923.field_41175.method_10223(key);
		if (!class_7923.field_41178.method_10250(key)) {
			class_1747 item = class_2378.method_10230(class_7923.field_41178, key, new class_1747(block, new class_1792.class_1793()));
			item.method_7713(class_1792.field_8003, item);
		}
		return block;
	}

	@Test
	void magnetLiftsAnOreWithoutLootOrWearCarriesItPullsItemsAndPlacesIt() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		// MagnetLiftMixin: during a lift, tryBreakBlock's main-hand reads take MagnetLift.tool, and its
		// afterBreak (the loot) runs only when MagnetLift.suppressLoot is false.
		class_3222 player = new class_3222(server, world, UUID.randomUUID(), "Lifter") {
			@Override public class_1799 method_6047() {
				class_1799 tool = MagnetLift.tool(this);
				return tool != null ? tool : super.method_6047();
			}
		};
		server.method_3760().add(player);
		at(player, 0.5, 0, 0.5, 0, 0);
		// The ore's method_9556 runs the loot only when MagnetLift.suppressLoot is false, as the
		// mixin's wrapped call does.
		class_2248 ore = block("minecraft:iron_ore", new class_2248(class_4970.class_2251.method_9637().method_9629(3, 3).method_29292()) {
			@Override public void method_9556(net.minecraft.class_1937 w, class_1657 p, class_2338 pos, class_2680 s, class_2586 be, class_1799 tool) {
				if (!MagnetLift.suppressLoot((class_3222) p, pos)) super.method_9556(w, p, pos, s, be, tool);
			}
		});
		// The ore's loot table names raw iron, a vanilla item the stand-in Items leaves out.
		class_2960 rawIron = class_2960.method_60656("raw_iron");
		// raw_iron is registered only when absent, since the loot table names it.
		if (!class_7923.field_41178.method_10250(rawIron)) class_2378.method_10230(class_7923.field_41178, rawIron, new class_1792(new class_1792.class_1793()));
		class_2338 source = new class_2338(0, 1, 3);
		world.method_8501(source, ore.method_9564());
		class_1799 pickaxe = new class_1799(new class_1810(class_1834.field_8923, new class_1792.class_1793()));
		player.method_6122(class_1268.field_5808, pickaxe);
		class_1799 magnet = Game.hold(player, class_1268.field_5810, ModItems.MAGNEZONE_MAGNET);
		// An iron ingot item lies 4 blocks east at x = 4.5 to show the pull.
		class_1542 ingot = new class_1542(world, 4.5, 0, 0.5, new class_1799(class_1802.field_8620));
		world.method_8649(ingot);

		// After one tick of using the magnet from the off hand, the ingot's x velocity is below
		// -0.3, toward the player at x = 0.5.
		Game.use(player, class_1268.field_5810);
		Game.tick(server, 1);
		assertTrue(ingot.method_18798().field_1352 < -0.3, "the ingot is pulled toward the player");
		// Ten more ticks complete the lift. The ore now rides a MagneticBlockEntity, the source is
		// air, no new item dropped, the pickaxe is unworn, the magnet is still in use and no lift
		// tool remains.
		Game.tick(server, 10);
		MagneticBlockEntity carried = MagnetController.carried(player);
		assertNotNull(carried);
		assertSame(ore.method_9564(), carried.blockState());
		assertTrue(world.method_8320(source).method_26215());
		assertEquals(List.of(ingot), all(world, class_1542.class), "the ore dropped no loot");
		assertEquals(0, pickaxe.method_7919());
		assertSame(magnet, player.method_6030());
		assertNull(MagnetLift.tool(player));

		// After turning to yaw 90 for 8 ticks, the carried block's x is -2.25.
		player.method_36456(90);
		Game.tick(server, 8);
		assertEquals(-2.25, carried.method_23317(), 1e-6);
		// The placement site is the block that contains the carried entity's position raised by
		// 0.5.
		class_2338 site = class_2338.method_49638(carried.method_19538().method_1031(0, 0.5, 0));
		// method_6075 ends the carry: the entity is removed and the ore state appears at site.
		player.method_6075();
		assertTrue(carried.method_31481());
		assertSame(ore.method_9564(), world.method_8320(site));
	}

	@Test
	void daggerHitPoisonsAndTheThrownDaggerHitsEmbedsAndArmsTheRiposte() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = at(Game.player(server), 0.5, 0, 0.5, 0, 0);
		// The target stands 5 blocks ahead at yaw 180, and a stone wall at z = 9 lies beyond it.
		class_3222 target = at(Game.player(server), 0.5, 0, 5.5, 180, 0);
		fill(world, -2, 0, 9, 2, 3, 9, class_2246.field_10340);
		class_1799 dagger = Game.hold(player, class_1268.field_5808, ModItems.SEVIPER_DAGGER);
		// A melee hit applies Toxic at amplifier 0. Toxic is then cleared, so the throw's effect
		// is measured on its own.
		player.method_7324(target);
		assertEquals(0, target.method_6112(ModEffects.TOXIC).method_5578());
		target.method_6016(ModEffects.TOXIC);

		// Use, hold for 2 ticks, release. No dagger entity exists 2 ticks after release; on the
		// third tick one exists and the main hand is empty.
		Game.use(player, class_1268.field_5808);
		Game.tick(server, 2);
		player.method_6075();
		Game.tick(server, 2);
		assertTrue(all(world, SeviperDaggerEntity.class).isEmpty());
		Game.tick(server, 1);
		SeviperDaggerEntity thrown = all(world, SeviperDaggerEntity.class).get(0);
		assertTrue(player.method_6047().method_7960());
		float health = target.method_6032();
		// Within 12 ticks the thrown dagger deals 4 and gives Toxic at amplifier 1, one above the
		// melee hit's 0, and it ends embedded.
		Game.tick(server, 12);
		assertEquals(health - 4, target.method_6032(), 1e-6);
		assertEquals(1, target.method_6112(ModEffects.TOXIC).method_5578());
		assertTrue(thrown.embedded());
		// Ten ticks later quickRecovery is set. method_5694 then removes the entity and puts a new
		// dagger stack in the main hand with the riposte ready.
		Game.tick(server, 10);
		assertTrue(thrown.quickRecovery());
		thrown.method_5694(player);
		assertTrue(thrown.method_31481());
		class_1799 recovered = player.method_6047();
		assertTrue(recovered.method_31574(ModItems.SEVIPER_DAGGER) && recovered != dagger);
		assertTrue(DaggerRiposte.ready(recovered));
		// DaggerRiposteMixin: an attack with a ready dagger whose damage is accepted hands on to DaggerRiposte.hit.
		class_1642 zombie = new class_1642(world);
		world.method_8649(zombie);
		// The hit is accepted, and DaggerRiposte.hit uses up the ready flag and gives the zombie
		// Toxic at amplifier 1.
		assertTrue(zombie.method_5643(player.method_48923().method_48802(player), 6));
		DaggerRiposte.hit(player, zombie, recovered);
		assertFalse(DaggerRiposte.ready(recovered));
		assertEquals(1, zombie.method_6112(ModEffects.TOXIC).method_5578());
	}

	@Test
	void toxicPulsesGrowEvery25TicksSpareTheLastHealthAndHoneyCures() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		// Toxic at amplifier 0 for 250 ticks pulses every 25 ticks: the first pulse takes 0.25 (20
		// to 19.75) and the second 0.5 (to 19.25).
		player.method_37222(new class_1293(ModEffects.TOXIC, 250, 0), null);
		Game.tick(server, 24);
		assertEquals(20, player.method_6032());
		Game.tick(server, 1);
		assertEquals(19.75F, player.method_6032());
		Game.tick(server, 25);
		assertEquals(19.25F, player.method_6032());
		// From 1.5 health, the next two pulses would drop below 1, so health stops at 1.
		player.method_6033(1.5F);
		Game.tick(server, 50);
		assertEquals(1, player.method_6032());

		// HoneyBottleItemMixin: when a honey bottle finishes being drunk, the server removes Toxic.
		class_4480 honey = new class_4480(new class_1792.class_1793());
		// Drinking finishes through method_7861, and the removal the mixin would do is made here
		// with method_6016, which returns true.
		honey.method_7861(new class_1799(honey), player.method_37908(), player);
		assertTrue(player.method_6016(ModEffects.TOXIC));
		// With Toxic gone, 50 ticks at 10 health cost nothing.
		player.method_6033(10);
		Game.tick(server, 50);
		assertEquals(10, player.method_6032());
	}

	@Test
	void zombieSpawnsMayHoldTheDaggerAndTheGoalThrowsItAtTheTarget() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		int armed = 0;
		// 200 zombies for each spawn reason. Only field_16459 and field_16472 may arm them, so 400
		// spawns are eligible.
		for (class_3730 reason : class_3730.values()) for (int i = 0; i < 200; i++) {
			class_1642 zombie = new class_1642(world);
			// ZombieDaggerMixin: at initialize's return an empty-handed zombie gets the dagger when the rules allow.
			if (zombie.method_6047().method_7960() && ZombieDaggerRules.eligibleSpawn(reason)
					&& ZombieDaggerRules.wins(world.method_8409().method_43057()))
				zombie.method_5673(class_1304.field_6173, new class_1799(ModItems.SEVIPER_DAGGER));
			if (!zombie.method_6047().method_7960()) {
				assertTrue(reason == class_3730.field_16459 || reason == class_3730.field_16472, reason.name());
				armed++;
			}
		}
		// About one in ten of the 400 eligible spawns gives roughly 40; the bounds 10 to 80 allow
		// for chance.
		assertTrue(armed > 10 && armed < 80, "about one in ten of 400 eligible spawns: " + armed);

		class_1642 zombie = new class_1642(world);
		zombie.method_5814(0.5, 0, 0.5);
		zombie.method_6122(class_1268.field_5808, new class_1799(ModItems.SEVIPER_DAGGER));
		world.method_8649(zombie);
		class_3222 target = at(Game.player(server), 0.5, 0, 8.5, 0, 0);
		zombie.method_5980(target);
		// ZombieDaggerMixin adds the goal in initGoals; it is driven here as the goal selector drives it.
		ZombieDaggerThrowGoal goal = new ZombieDaggerThrowGoal(zombie);
		boolean started = false;
		// field_6012 is advanced by CHECK_INTERVAL before each method_6264, so every call is a
		// fresh check; there are up to 300 tries.
		for (int i = 0; i < 300 && !started; i++) { zombie.field_6012 += ZombieDaggerThrowGoal.CHECK_INTERVAL; started = goal.method_6264(); }
		assertTrue(started);
		goal.method_6269();
		// After WINDUP ticks, method_6266 reports the goal done, and method_6270 leaves the zombie
		// empty-handed with one dagger entity it owns.
		for (int i = 0; i < ZombieDaggerThrowGoal.WINDUP; i++) goal.method_6268();
		assertFalse(goal.method_6266());
		goal.method_6270();
		assertTrue(zombie.method_6047().method_7960());
		SeviperDaggerEntity thrown = all(world, SeviperDaggerEntity.class).get(0);
		assertSame(zombie, thrown.method_24921());
		// The dagger lands for 4 (20 to 16) and gives Toxic at amplifier 1, as the player's throw
		// does.
		Game.tick(server, 12);
		assertEquals(16, target.method_6032(), 1e-6);
		assertEquals(1, target.method_6112(ModEffects.TOXIC).method_5578());
	}
}
