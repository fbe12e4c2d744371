/*
 * Tests the jetpack double-tap input and vertical speed step, the Torkoal portable furnace, the
 * slot inventory behind its contents, and the move from legacy heat components. Shell stacks are
 * built with their components set directly, or by ArmorAndShellTest.shell, and the world comes
 * from a player on ArmorAndShellTest.furnaceServer. Each test calls the static PortableFurnace,
 * JetpackInputState or TorkoalInventory methods in the order the game would and asserts component
 * values, returned flags and entities after each step.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.armor.JetpackInputState;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;
import com.valteno.torkoal.PortableFurnace;
import com.valteno.torkoal.TorkoalInventory;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9276;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The rules under group D: jetpack input, the portable furnace, its inventory and the legacy heat it migrates. */
class FurnaceRulesTest {
	/**
	 * Stacks of class_1802.field_8695, the smeltable input used throughout these tests.
	 */
	private static class_1799 gold(int count) { return new class_1799(class_1802.field_8695, count); }

	@Test
	void jetpackDoubleTapWindowReleaseAndTimeout() {
		JetpackInputState input = new JetpackInputState();
		input.input(true, 100); input.input(false, 104); input.input(true, 109);
		assertFalse(input.active(109)); // 9 ticks apart: 109 is the new first press
		input.input(false, 110); input.input(true, 117);
		assertTrue(input.active(117)); // 8 ticks apart, the window is inclusive
		input.input(true, 130); // a held jump only keeps the input fresh
		// The last input was at 130, so 150 is exactly 20 ticks of silence and still counts.
		assertTrue(input.active(150));
		assertFalse(input.active(151)); // silence over 20 ticks resets it
		// After the reset, presses two ticks apart start thrust again.
		input.input(true, 160); input.input(false, 161); input.input(true, 162);
		assertTrue(input.active(162));
		input.input(false, 163);
		assertFalse(input.active(163)); // release stops thrust
	}

	@Test
	void jetpackVerticalStepClampsFallAndCapsRise() {
		// A fall of -0.8 comes back as -0.06, 0.1 rises to 0.24, and 0.4 is held at 0.45.
		assertEquals(-0.06, JetpackInputState.nextVerticalVelocity(-0.8), 1e-9);
		assertEquals(0.24, JetpackInputState.nextVerticalVelocity(0.1), 1e-9);
		assertEquals(0.45, JetpackInputState.nextVerticalVelocity(0.4), 1e-9);
	}

	@Test
	void legacyHeatMigratesToPointsAndBatch() {
		class_1799 shell = new class_1799(ModItems.TORKOAL_SHELL);
		shell.method_57379(ModComponents.LEGACY_TORKOAL_HEAT, 10);
		shell.method_57379(ModComponents.LEGACY_TORKOAL_HALF_USED, 1);
		shell.method_57379(class_9334.field_49650, new class_9276(List.of(gold(2))));
		// The legacy components are read even before migrating: they give heat 1, and one point
		// pays for four smelts with one already used, so 4 - 1 = 3 smelts remain.
		assertEquals(3, PortableFurnace.remainingSmelts(shell));
		assertEquals(1, PortableFurnace.heat(shell));
		PortableFurnace.migrate(shell);
		assertFalse(shell.method_57826(ModComponents.LEGACY_TORKOAL_HEAT) || shell.method_57826(ModComponents.LEGACY_TORKOAL_HALF_USED));
		// Migration writes the same heat and used count into the current components, so the
		// remaining smelts stay at 3.
		assertEquals(1, shell.method_57824(ModComponents.TORKOAL_HEAT));
		assertEquals(1, shell.method_57824(ModComponents.TORKOAL_BATCH_USED));
		assertEquals(3, PortableFurnace.remainingSmelts(shell));
		// The class_9334.field_49650 component is removed, yet the contents still return the stack
		// of 2 at index 0.
		assertFalse(shell.method_57826(class_9334.field_49650));
		assertEquals(2, PortableFurnace.contents(shell).method_57422(0).method_7947());
	}

	@Test
	void heatWarmsUpToTheCapAndEveryFourthSmeltSpendsAPoint() {
		class_3218 world = Game.player(ArmorAndShellTest.furnaceServer()).method_51469();
		class_1799 shell = ArmorAndShellTest.shell(98, gold(4));
		// A negative warm-up leaves heat at 98.
		PortableFurnace.warm(shell, -5);
		assertEquals(98, PortableFurnace.heat(shell));
		// 98 + 5 is held at MAX_HEAT.
		PortableFurnace.warm(shell, 5);
		assertEquals(PortableFurnace.MAX_HEAT, PortableFurnace.heat(shell));
		// Heat is set to 1 so that exactly one point, four smelts, is available.
		shell.method_57379(ModComponents.TORKOAL_HEAT, 1);
		class_243 exit = new class_243(0, 1, 0);
		for (int smelt = 1; smelt <= 4; smelt++) {
			// 200 / STEP steps make one smelt; each step must report work for the four smelts to
			// complete.
			for (int step = 0; step < 200 / PortableFurnace.STEP; step++) assertTrue(PortableFurnace.tickPlaced(shell, world, exit));
			assertEquals(4 - smelt, PortableFurnace.remainingSmelts(shell));
		}
		// Four smelts spend the single point and reset the batch counter to 0.
		assertEquals(0, PortableFurnace.heat(shell));
		assertEquals(0, shell.method_57824(ModComponents.TORKOAL_BATCH_USED));
		assertTrue(PortableFurnace.contents(shell).method_57429());
		// The four outputs appear as class_1542 entities in the world, since a placed shell has no
		// inventory to fill.
		assertEquals(4, world.method_27909().stream().filter(e -> e instanceof net.minecraft.class_1542).count());
	}

	@Test
	void acceptsOnlyLooseSmeltables() {
		class_3218 world = Game.player(ArmorAndShellTest.furnaceServer()).method_51469();
		// Only the plain smeltable stack is accepted; the `diamond` stack, the empty stack and a
		// shell are refused.
		assertTrue(PortableFurnace.accepts(world, gold(1)));
		assertFalse(PortableFurnace.accepts(world, new class_1799(class_1802.field_8477)));
		assertFalse(PortableFurnace.accepts(world, class_1799.field_8037));
		assertFalse(PortableFurnace.accepts(world, new class_1799(ModItems.TORKOAL_SHELL)));
		class_1799 holder = gold(1);
		// The same input carrying the class_9334.field_49650 component is refused, so stacks
		// holding items cannot go in.
		holder.method_57379(class_9334.field_49650, class_9276.field_49289);
		assertFalse(PortableFurnace.accepts(world, holder));
	}

	@Test
	void aFullInventoryStallsTheSmeltWithoutSpending() {
		class_3222 player = Game.player(ArmorAndShellTest.furnaceServer());
		class_3218 world = player.method_51469();
		// Every slot in field_7547 gets a full stack of another item, leaving no room for output.
		Collections.fill(player.method_31548().field_7547, new class_1799(class_1802.field_8477, 64));
		class_1799 shell = ArmorAndShellTest.shell(1, gold(1));
		// Progress 190 is one step short of 200, so the next tick would finish the smelt.
		shell.method_57379(ModComponents.TORKOAL_PROGRESS, 190);
		assertFalse(PortableFurnace.outputFits(player, new class_1799(class_1802.field_8620)));
		// A stalled tick returns false and leaves both progress and remaining smelts unchanged, so
		// nothing is spent.
		assertFalse(PortableFurnace.tick(shell, world, player));
		assertEquals(190, shell.method_57824(ModComponents.TORKOAL_PROGRESS));
		assertEquals(4, PortableFurnace.remainingSmelts(shell));
		// Slot 5 with 63 of the output item leaves room for exactly one more.
		player.method_31548().field_7547.set(5, new class_1799(class_1802.field_8620, 63));
		assertTrue(PortableFurnace.tick(shell, world, player));
		// The output merges into slot 5, making 64, and the smelt spends one of the four.
		assertEquals(64, player.method_31548().field_7547.get(5).method_7947());
		assertEquals(3, PortableFurnace.remainingSmelts(shell));
	}

	@Test
	void cookingLastsBrieflyAfterAStepAndAnUnsmeltableHeadDropsProgress() {
		class_3218 world = Game.player(ArmorAndShellTest.furnaceServer()).method_51469();
		class_1799 shell = ArmorAndShellTest.shell(1, gold(2));
		long now = world.method_8510();
		assertTrue(PortableFurnace.tickPlaced(shell, world, new class_243(0, 1, 0)));
		// A single step stamps the shell, so cooking reads true through now + 21 and false from
		// now + 22.
		assertTrue(PortableFurnace.cooking(shell, now + 21));
		assertFalse(PortableFurnace.cooking(shell, now + 22));
		assertFalse(PortableFurnace.cooking(shell, now - 29)); // a stamp over 40 ticks ahead reads as idle
		// The head stack is replaced with one the furnace cannot smelt.
		PortableFurnace.setContents(shell, new class_9276(List.of(new class_1799(class_1802.field_8477))));
		assertFalse(PortableFurnace.tickPlaced(shell, world, new class_243(0, 1, 0)));
		// Both progress and duration are removed, so a later valid head starts from zero.
		assertFalse(shell.method_57826(ModComponents.TORKOAL_PROGRESS) || shell.method_57826(ModComponents.TORKOAL_DURATION));
	}

	@Test
	void inventoryMergesPutsNewStacksFirstAndKeepsWhatDoesNotFit() {
		TorkoalInventory inventory = new TorkoalInventory(new class_9276(List.of(gold(60))));
		// With one slot holding 60, the same item fits 4 there plus 64 in each of the 26 empty
		// slots; another item only fits the empty slots.
		assertEquals(26 * 64 + 4, inventory.spaceFor(gold(1)));
		assertEquals(26 * 64, inventory.spaceFor(new class_1799(class_1802.field_8620)));
		inventory.add(gold(10));
		inventory.add(new class_1799(class_1802.field_8620, 3));
		class_9276 built = inventory.build();
		// 60 + 10 fills the existing stack to 64 and leaves 6 in a new one; new stacks go first,
		// so the order is 3 of the other item, 6, then 64.
		assertEquals(List.of(3, 6, 64), List.of(built.method_57422(0).method_7947(), built.method_57422(1).method_7947(), built.method_57422(2).method_7947()));
		assertTrue(built.method_57422(0).method_31574(class_1802.field_8620));
		class_1799 flood = new class_1799(class_1802.field_8477, 64 * 30);
		inventory.add(flood);
		// Three slots are used, so only SLOTS - 3 stacks of the flood fit; with SLOTS = 27 that is
		// 24 of 30, leaving 6 × 64 in the flood stack.
		assertEquals(TorkoalInventory.SLOTS, inventory.build().method_57426());
		assertEquals(64 * 6, flood.method_7947());
		inventory.removeFirst(64);
		// Removing 64 from the front empties the first stack, so one slot frees up.
		assertEquals(TorkoalInventory.SLOTS - 1, inventory.build().method_57426());
		inventory.first().method_7939(1);
		// Setting a count on the stack first() returns leaves the first built stack at 64.
		assertEquals(64, inventory.build().method_57422(0).method_7947());
	}
}
