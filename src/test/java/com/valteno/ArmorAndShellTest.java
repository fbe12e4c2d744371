/*
 * Game-level checks of the Blastoise and Torkoal shells and the Eiscue helmet on a test player
 * from Game. They equip stacks, let zombies attack, feed jetpack input payloads and tick the
 * server, then read health, durability, data components and the payloads sent back. The Torkoal
 * shell is driven as worn armor, as a placed block and as a carried furnace. furnaceServer
 * supplies its one recipe and shell builds stacks with a given heat and contents. zombie places
 * attackers relative to a player who faces +z, and top builds a click on a block's upper face.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.armor.IceFaceProtection;
import com.valteno.armor.JetpackInputState;
import com.valteno.block.entity.TorkoalShellBlockEntity;
import com.valteno.item.TorkoalTooltipData;
import com.valteno.network.JetpackInputPayload;
import com.valteno.network.JetpackStatePayload;
import com.valteno.network.JetpackThrustPayload;
import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;
import com.valteno.torkoal.PortableFurnace;
import com.valteno.torkoal.TorkoalSmoke;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_1856;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2741;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3861;
import net.minecraft.class_3956;
import net.minecraft.class_3965;
import net.minecraft.class_5536;
import net.minecraft.class_5630;
import net.minecraft.class_6880;
import net.minecraft.class_8786;
import net.minecraft.class_9276;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Group D: Blastoise jetpack and rear guard, Eiscue Ice Face, the Torkoal shell, driven as the game drives them. */
class ArmorAndShellTest {
	/** A zombie at (x, 0, z) of the player's world; the player at the origin faces +z (body yaw 0). */
	private static class_1642 zombie(class_3222 player, double x, double z) {
		// The zombie is not added to the world here; only the smoke test spawns its zombies with
		// method_8649.
		class_1642 zombie = new class_1642(player.method_51469());
		zombie.method_5814(x, 0, z);
		return zombie;
	}

	/** Game data: gold ingots smelt into iron ingots in 200 ticks (the only smelting recipe these tests know). */
	static MinecraftServer furnaceServer() {
		MinecraftServer server = Game.server();
		// The tests below rely on the 200-tick time: the carried-furnace test ticks exactly 200,
		// the placed test ticks 210, and the tooltip test expects duration 200.
		server.method_3772().register(class_3956.field_17546, new class_8786<>(class_2960.method_60655("jd", "gold_to_iron"),
				new class_3861(class_1856.method_8091(class_1802.field_8695), new class_1799(class_1802.field_8620), 0.1F, 200)));
		return server;
	}

	static class_1799 shell(int heat, class_1799... contents) {
		class_1799 shell = new class_1799(ModItems.TORKOAL_SHELL);
		// Heat is a data component, while contents go through PortableFurnace.setContents. With no
		// varargs the contents list is empty.
		shell.method_57379(ModComponents.TORKOAL_HEAT, heat);
		PortableFurnace.setContents(shell, new class_9276(List.of(contents)));
		return shell;
	}

	/**
	 * Clicks pos on its class_2350.field_11036 face, the face the placing and pickup steps use.
	 */
	private static class_3965 top(class_2338 pos) { return new class_3965(class_243.method_24955(pos), class_2350.field_11036, pos, false); }

	@Test
	void jetpackDoubleTapThrustsUntilReleaseOrSilence() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		player.method_5673(class_1304.field_6174, new class_1799(ModItems.BLASTOISE_SHELL));
		// Down, up, down within one tick is the double tap that starts thrust.
		for (boolean down : new boolean[] {true, false, true}) Game.receive(player, new JetpackInputPayload(down));
		Game.tick(server, 1);
		// After one tick the vertical velocity is 0.14, and exactly one thrust payload has told
		// the client the same value.
		assertEquals(0.14, player.method_18798().field_1351, 1e-9);
		assertEquals(List.of(0.14F), Game.sent(player, JetpackThrustPayload.class).stream().map(JetpackThrustPayload::verticalVelocity).toList());
		// A release stops the thrust. A second double tap starts it again, and INPUT_TIMEOUT_TICKS
		// + 1 ticks with no further input stop it through silence.
		Game.receive(player, new JetpackInputPayload(false));
		for (boolean down : new boolean[] {true, false, true}) Game.receive(player, new JetpackInputPayload(down));
		Game.tick(server, JetpackInputState.INPUT_TIMEOUT_TICKS + 1);
		// This expects four state payloads: on, off by release, on, off by timeout, each carrying
		// the player's entity id.
		assertEquals(List.of(true, false, true, false), Game.sent(player, JetpackStatePayload.class).stream()
				.peek(s -> assertEquals(player.method_5628(), s.entityId())).map(JetpackStatePayload::active).toList());
	}

	@Test
	void blastoiseShellDeniesHitsFromBehindOnly() {
		class_3222 player = Game.player(Game.server());
		class_1799 shell = new class_1799(ModItems.BLASTOISE_SHELL);
		player.method_5673(class_1304.field_6174, shell);
		// The player faces +z, so z = -2 is behind: the hit is refused and health stays 20, but
		// the shell takes 3 damage for blocking it.
		assertFalse(zombie(player, 0, -2).method_6121(player));
		assertEquals(20F, player.method_6032());
		assertEquals(3, shell.method_7919());
		// From the front at z = 2 the hit lands for 3 (20 to 17), and the shell's damage stays at
		// 3 because it did not block.
		assertTrue(zombie(player, 0, 2).method_6121(player));
		assertEquals(17F, player.method_6032());
		assertEquals(3, shell.method_7919());
	}

	@Test
	void iceFaceAbsorbsOneHitAndRebuildsSoonerInTheCold() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_3218 world = player.method_51469();
		class_1799 helmet = new class_1799(ModItems.EISCUE_HELMET);
		player.method_5673(class_1304.field_6169, helmet);
		class_1642 zombie = zombie(player, 0, 2);
		// The first hit is absorbed: no health is lost, the helmet wears by 1, and its ready-at
		// tick is set NORMAL_TICKS ahead.
		assertFalse(zombie.method_6121(player));
		assertEquals(20F, player.method_6032());
		assertEquals(world.method_8510() + IceFaceProtection.NORMAL_TICKS, helmet.method_57824(ModComponents.EISCUE_READY_AT));
		assertEquals(1, helmet.method_7919());
		// While the face rebuilds, the next hit lands for 3.
		assertTrue(zombie.method_6121(player));
		assertEquals(17F, player.method_6032());
		Game.tick(server, IceFaceProtection.NORMAL_TICKS);
		// Once NORMAL_TICKS have passed, the ready-at component is gone and the face absorbs
		// again.
		assertFalse(helmet.method_57826(ModComponents.EISCUE_READY_AT));
		// This swaps in a biome built with -0.5F, the cold case of the test name. The next
		// absorbed hit then waits COLD_TICKS instead of NORMAL_TICKS.
		world.biome = class_6880.method_40223(new class_1959(-0.5F));
		assertFalse(zombie.method_6121(player));
		assertEquals(world.method_8510() + IceFaceProtection.COLD_TICKS, helmet.method_57824(ModComponents.EISCUE_READY_AT));
	}

	@Test
	void torkoalShellEquipsPlacesPicksUpAndDropsItsStack() {
		class_3222 player = Game.player(Game.server());
		class_3218 world = player.method_51469();
		// Using the shell from the main hand puts it in the chest slot and leaves the hand empty.
		Game.hold(player, class_1268.field_5808, ModItems.TORKOAL_SHELL);
		Game.use(player, class_1268.field_5808);
		assertTrue(player.method_6118(class_1304.field_6174).method_31574(ModItems.TORKOAL_SHELL));
		assertTrue(player.method_6047().method_7960());

		// The ground is stone at y = -1, and the shell goes on top of it at pos (2, 0, 2).
		class_2338 ground = new class_2338(2, -1, 2), pos = ground.method_10084();
		world.method_8501(ground, class_2246.field_10340.method_9564());
		class_1799 held = shell(7);
		player.method_6122(class_1268.field_5808, held);
		// With method_5660(true) set, using the heat-7 stack on the ground places the block. The
		// hand stack empties and the block entity's copy keeps heat 7.
		player.method_5660(true);
		assertTrue(held.method_7981(new class_1838(player, class_1268.field_5808, top(ground))).method_23665());
		assertTrue(held.method_7960());
		TorkoalShellBlockEntity placed = (TorkoalShellBlockEntity) world.method_8321(pos);
		assertEquals(7, PortableFurnace.heat(placed.copyStack()));

		// With an empty hand, using the placed block removes it and returns the shell to the main
		// hand, still at heat 7.
		player.method_6122(class_1268.field_5808, class_1799.field_8037);
		assertTrue(world.method_8320(pos).method_55780(world, player, top(pos)).method_23665());
		assertTrue(world.method_8320(pos).method_26215());
		assertEquals(7, PortableFurnace.heat(player.method_6047()));

		// The shell is placed again and then broken through the player's field_13974. The first
		// item entity found must be the shell, keeping heat 7.
		player.method_6047().method_7981(new class_1838(player, class_1268.field_5808, top(ground)));
		assertTrue(world.method_8320(pos).method_27852(ModBlocks.TORKOAL_SHELL));
		assertTrue(player.field_13974.method_14266(pos));
		class_1799 dropped = world.method_27909().stream().filter(class_1542.class::isInstance).map(e -> ((class_1542) e).method_6983()).findFirst().orElseThrow();
		assertTrue(dropped.method_31574(ModItems.TORKOAL_SHELL));
		assertEquals(7, PortableFurnace.heat(dropped));
	}

	@Test
	void furnaceTakesAndGivesByClicksAndSmeltsCarriedIntoTheInventory() {
		MinecraftServer server = furnaceServer();
		class_3222 player = Game.player(server);
		class_1799 shell = shell(1);
		// Slot 9 of the main inventory list holds the shell, and slot 20 serves as the empty
		// target slot.
		player.method_31548().field_7547.set(9, shell);
		class_1735 shellSlot = new class_1735(player.method_31548(), 9, 0, 0), empty = new class_1735(player.method_31548(), 20, 0, 0);
		// The cursor lives in a one-element array so the anonymous class_5630 can read and replace
		// it.
		class_1799[] cursor = {new class_1799(class_1802.field_8695, 5)};
		class_5630 cursorRef = new class_5630() {
			public class_1799 method_32327() { return cursor[0]; }
			public boolean method_32332(class_1799 stack) { cursor[0] = stack; return true; }
		};
		// Clicking the shell with 5 gold on the cursor moves all 5 into its contents and empties
		// the cursor.
		assertTrue(shell.method_7909().method_31566(shell, cursor[0], shellSlot, class_5536.field_27014, player, cursorRef));
		assertTrue(cursor[0].method_7960());
		assertEquals(5, PortableFurnace.contents(shell).method_57422(0).method_7947());
		// Clicking the shell onto the empty slot hands out all 5. A second click with nothing
		// inside still reports true but leaves the slot empty.
		assertTrue(shell.method_7909().method_31565(shell, empty, class_5536.field_27014, player));
		assertEquals(5, empty.method_7677().method_7947());
		assertTrue(PortableFurnace.contents(shell).method_57429());
		assertTrue(shell.method_7909().method_31565(shell, empty, class_5536.field_27014, player));
		assertTrue(empty.method_7677().method_7960());

		// After the 200-tick recipe, one iron ingot is in the inventory, the contents drop to 4
		// gold, and the smelts left fall to 3. The shell smelts while merely carried in the
		// inventory.
		Game.tick(server, 200);
		assertEquals(1, player.method_31548().field_7547.stream().filter(s -> s.method_31574(class_1802.field_8620)).mapToInt(class_1799::method_7947).sum());
		assertEquals(4, PortableFurnace.contents(shell).method_57422(0).method_7947());
		assertEquals(3, PortableFurnace.remainingSmelts(shell));
	}

	@Test
	void placedShellHeatsFromLavaAndSmeltsOutAnItem() {
		MinecraftServer server = furnaceServer();
		class_3222 player = Game.player(server);
		class_3218 world = player.method_51469();
		class_2338 pos = new class_2338(4, 0, 4);
		// The block set east of the shell is the heat source the test name refers to; the shell
		// starts at heat 0 with 2 gold.
		world.method_8501(pos.method_10093(class_2350.field_11034), class_2246.field_10164.method_9564());
		world.method_8501(pos, ModBlocks.TORKOAL_SHELL.method_9564());
		// Calling method_9567 with the stack makes the block entity take that stack, as when a
		// player sets it down.
		ModBlocks.TORKOAL_SHELL.method_9567(world, pos, world.method_8320(pos), player, shell(0, new class_1799(class_1802.field_8695, 2)));
		// Ticking 210 covers one 200-tick smelt. The iron comes out as an item entity at (4.5,
		// 0.69, 4.5), above the block's center.
		Game.tick(server, 210);
		class_1542 out = world.method_27909().stream().filter(class_1542.class::isInstance).map(class_1542.class::cast).findFirst().orElseThrow();
		assertTrue(out.method_6983().method_31574(class_1802.field_8620));
		assertEquals(new class_243(4.5, 0.69, 4.5), out.method_19538());
		class_1799 stored = ((TorkoalShellBlockEntity) world.method_8321(pos)).copyStack();
		assertEquals(1, PortableFurnace.contents(stored).method_57422(0).method_7947());
		// One gold remains. The smelts left equal 10 heat points' worth less the one spent, so the
		// source raised the heat to 10 during the run.
		assertEquals(10 * PortableFurnace.SMELTS_PER_POINT - 1, PortableFurnace.remainingSmelts(stored));
		// After smelting, the block state's class_2741.field_12548 property reads true.
		assertTrue(world.method_8320(pos).method_11654(class_2741.field_12548));
	}

	@Test
	void torkoalSmokeBlindsTheMobsBehindTheWearer() {
		class_3222 player = Game.player(Game.server());
		class_3218 world = player.method_51469();
		player.method_5673(class_1304.field_6174, new class_1799(ModItems.TORKOAL_SHELL));
		// With the player facing +z, the attacker at z = -1.5 and the zombie at (1, -2.5) are
		// behind, and the zombie at z = 2 is ahead.
		class_1642 attacker = zombie(player, 0, -1.5), behind = zombie(player, 1, -2.5), ahead = zombie(player, 0, 2);
		for (class_1642 z : List.of(attacker, behind, ahead)) world.method_8649(z);
		// The attacker's hit still lands (true), yet only the mob behind gets
		// class_1294.field_5919 and is blinded.
		assertTrue(attacker.method_6121(player));
		assertTrue(behind.method_6059(class_1294.field_5919));
		assertFalse(ahead.method_6059(class_1294.field_5919));
		// TorkoalSmokeMobMixin skips a mob's AI tick while TorkoalSmoke.blinded says so.
		assertTrue(TorkoalSmoke.blinded(behind));
		assertFalse(TorkoalSmoke.blinded(ahead));
	}

	@Test
	void torkoalTooltipDataShowsContentsSmeltsLeftAndProgress() {
		MinecraftServer server = furnaceServer();
		class_3222 player = Game.player(server);
		class_1799 shell = shell(2, new class_1799(class_1802.field_8695, 3));
		player.method_31548().field_7547.set(9, shell);
		// After 30 ticks of the 200-tick smelt, heat 2 and 3 gold show 8 smelts left and progress
		// 30 of 200.
		Game.tick(server, 30);
		TorkoalTooltipData data = (TorkoalTooltipData) shell.method_32347().orElseThrow();
		assertEquals(PortableFurnace.contents(shell), data.contents());
		assertEquals(8, data.remainingSmelts());
		assertEquals(30, data.progress());
		assertEquals(200, data.duration());
	}
}
