/*
 * Checks the pure rule functions behind the board, the Magnezone magnet and the Toxic effect, plus
 * one placement rule that needs a live world. Board steps go through ride, which pins everything
 * but the old velocity, the inputs and the remaining rush ticks, so each case varies only those.
 * The magnet and placement tests use the Game harness before building items or entities. The
 * placement test moves its players and adds a block and a zombie between assertions, so each check
 * sees the state the previous lines left.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valteno.effect.ToxicProgress;
import com.valteno.entity.BoardHandling;
import com.valteno.entity.BoardRush;
import com.valteno.entity.MagneticBlockEntity;
import com.valteno.item.MagnetRange;
import com.valteno.item.MagnezoneMagnetItem;
import com.valteno.magnet.MagnetPlacement;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The rules under group F: board handling and rush curves, magnet range and placement sites, Toxic progress. */
class BoardMagnetToxicRulesTest {
	private static final class_243 REST = class_243.field_1353;

	/** One handling step at yaw 0 (heading +z) on land, drift side +1. */
	private static BoardHandling.Motion ride(class_243 old, int forward, int steer, int rushTicks) {
		// Arguments in order are yaw 0, turn 0, the old velocity, the forward and steer inputs,
		// cruise 0.72, the remaining rush ticks, drift side 1 and safe stop off. The rush cases
		// pass 60 minus the elapsed tick.
		return BoardHandling.advance(0, 0, old, forward, steer, 0.72, rushTicks, 1, false);
	}

	private static void assertVelocity(double x, double y, double z, BoardHandling.Motion motion) {
		// Passes when method_1022 between the produced velocity and the expected one is 0 within
		// 1e-6, so all three axes are checked at once. The failure message is the produced
		// velocity.
		assertEquals(0, motion.velocity().method_1022(new class_243(x, y, z)), 1e-6, motion.velocity().toString());
	}

	@Test
	void boardAcceleratesBrakesReversesCoastsAndSteers() {
		// From a standing start, forward input adds 0.09 along z while the vertical 0.3 passes
		// through untouched.
		assertVelocity(0, 0.3, 0.09, ride(new class_243(0, 0.3, 0), 1, 0, 0));
		// 0.7 + 0.09 would overshoot, so speed stops at the 0.72 cruise.
		assertVelocity(0, 0, 0.72, ride(new class_243(0, 0, 0.7), 1, 0, 0));
		// Backward input while rolling forward brakes by 0.16 (0.5 to 0.34); from rest it reverses
		// at 0.04 instead.
		assertVelocity(0, 0, 0.34, ride(new class_243(0, 0, 0.5), -1, 0, 0));
		assertVelocity(0, 0, -0.04, ride(REST, -1, 0, 0));
		// With no input, speed coasts down 0.03 (0.5 to 0.47), and a leftover 0.005 snaps to
		// exactly 0.
		assertVelocity(0, 0, 0.47, ride(new class_243(0, 0, 0.5), 0, 0, 0));
		assertVelocity(0, 0, 0, ride(new class_243(0, 0, 0.005), 0, 0, 0));
		// A sideways slide settles to 55% a step.
		assertVelocity(0.11, 0, 0, ride(new class_243(0.2, 0, 0), 0, 0, 0));
		// Steering eases 30% toward 4.5 degrees, flipped when rolling backward.
		assertEquals(-1.35F, ride(REST, 0, 1, 0).yaw(), 1e-6);
		// A backward speed of 0.1 flips the steering sign, but 0.03 backward is too slight and
		// keeps the forward sign.
		assertEquals(1.35F, ride(new class_243(0, 0, -0.1), 0, 1, 0).yaw(), 1e-6);
		assertEquals(-1.35F, ride(new class_243(0, 0, -0.03), 0, 1, 0).yaw(), 1e-6);
	}

	@Test
	void safeStopAndRushDriftThenLaunch() {
		// Safe stop ignores the inputs and the 30 rush ticks. Yaw 10 stays, turn falls from 2 to
		// 1, horizontal velocity keeps 55% (0.4 to 0.22, 0.2 to 0.11) and the vertical 0.3 is
		// kept.
		BoardHandling.Motion stop = BoardHandling.advance(10, 2, new class_243(0.4, 0.3, 0.2), 1, 1, 0.72, 30, 1, true);
		assertEquals(10, stop.yaw());
		assertEquals(1, stop.turn());
		assertVelocity(0.22, 0.3, 0.11, stop);
		// Drift (elapsed 10 of 60): speed eases toward max(0.65, 0.92 * cruise), the slide toward 0.38 on
		// the drift side, and steering turns at 3.5 degrees.
		assertVelocity(0.057, 0, 0.12 * 0.6624, ride(REST, 0, 0, 50));
		// Drift side -1 mirrors the slide to -0.057 with the same forward speed.
		assertVelocity(-0.057, 0, 0.12 * 0.6624, BoardHandling.advance(0, 0, REST, 0, 0, 0.72, 50, -1, false));
		// 30% of 3.5 degrees gives the -1.05 yaw, against -1.35 outside a rush.
		assertEquals(-1.05F, ride(REST, 0, 1, 50).yaw(), 1e-6);
		// Launch (elapsed 50): fully ramped, 30% toward 1.35, the slide cut to 72%.
		assertVelocity(0.072, 0, 0.405, ride(new class_243(0.1, 0, 0), 0, 0, 10));

		// Both curves take elapsed ticks. Drift is 0 at 0, 0.5 at 3, full at 20, 0.5 at 36 and 0
		// again at 40. Thrust is still 0 at 39, then 0.5 at 42, full at 50, 0.5 at 57 and 0 at 60.
		assertEquals(0, BoardRush.drift(0));
		assertEquals(0.5F, BoardRush.drift(3), 1e-6);
		assertEquals(1, BoardRush.drift(20));
		assertEquals(0.5F, BoardRush.drift(36), 1e-6);
		assertEquals(0, BoardRush.drift(40));
		assertEquals(0, BoardRush.thrust(39));
		assertEquals(0.5F, BoardRush.thrust(42), 1e-6);
		assertEquals(1, BoardRush.thrust(50));
		assertEquals(0.5F, BoardRush.thrust(57), 1e-6);
		assertEquals(0, BoardRush.thrust(60));
	}

	@Test
	void magnetRangeFollowsTheSizeWithinItsBounds() {
		// Range is 48 blocks per unit of size, within bounds: 0.25 would give 12 but is raised to
		// 24, and 3 would give 144 but stops at 128.
		assertEquals(48, MagnetRange.fromScale(1));
		assertEquals(24, MagnetRange.fromScale(0.25F));
		assertEquals(96, MagnetRange.fromScale(2));
		assertEquals(128, MagnetRange.fromScale(3));
		// Zero, negative, NaN and infinite sizes all fall back to the default range of 48.
		for (float bad : new float[] {0, -2, Float.NaN, Float.POSITIVE_INFINITY}) assertEquals(48, MagnetRange.fromScale(bad));
		// sanitizeScale clamps sizes into 0.01 to 64.
		assertEquals(64, MagnetRange.sanitizeScale(100));
		assertEquals(0.01F, MagnetRange.sanitizeScale(0.001F));
		// Starts the game harness before a stack of ModItems.MAGNEZONE_MAGNET is built and read.
		Game.start(false);
		class_1799 magnet = new class_1799(ModItems.MAGNEZONE_MAGNET);
		// Without a MAGNEZONE_SIZE component the stack reads as size 1; setting the component to 2
		// doubles the range.
		assertEquals(48, MagnezoneMagnetItem.range(magnet));
		magnet.method_57379(ModComponents.MAGNEZONE_SIZE, 2F);
		assertEquals(96, MagnezoneMagnetItem.range(magnet));
	}

	@Test
	void placementSiteIsTheOwnersFreeNearbyBlockOrItsNearestFreeNeighbour() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 owner = Game.player(server);
		owner.method_5814(0.5, 0, 0.5);
		class_3222 stranger = Game.player(server);
		stranger.method_5814(3.5, 0, 0.5);
		// The carried block belongs to owner and hangs above base (0, 1, 3), 3 blocks from where
		// owner stands.
		MagneticBlockEntity carried = new MagneticBlockEntity(world, owner, new class_2338(0, 1, 3), class_2246.field_10340.method_9564());
		world.method_8649(carried);
		carried.method_33574(new class_243(0.5, 0.7, 3.5));
		class_2338 base = new class_2338(0, 1, 3);

		assertTrue(MagnetPlacement.available(owner, carried, base));
		assertEquals(base, MagnetPlacement.findSite(owner, carried));
		// Only the owner may place it, and (0, 1, 5), two blocks past the carried block, is
		// refused while base is accepted.
		assertFalse(MagnetPlacement.available(stranger, carried, base));
		assertFalse(MagnetPlacement.available(owner, carried, new class_2338(0, 1, 5)));
		// Filling (1, 1, 3) with a block state makes that site unavailable.
		world.method_8501(new class_2338(1, 1, 3), class_2246.field_10340.method_9564());
		assertFalse(MagnetPlacement.available(owner, carried, new class_2338(1, 1, 3)));
		// Moving owner to (1.5, 0, 2.5) puts it in block column (1, 2), so the site (1, 1, 2)
		// overlaps the owner and is refused.
		owner.method_5814(1.5, 0, 2.5);
		assertFalse(MagnetPlacement.available(owner, carried, new class_2338(1, 1, 2)));

		// With owner back at the start, a zombie placed inside base blocks that site, and findSite
		// falls back to (0, 0, 3) directly below.
		owner.method_5814(0.5, 0, 0.5);
		class_1642 zombie = new class_1642(world);
		zombie.method_5814(0.5, 1.05, 3.5);
		world.method_8649(zombie);
		assertFalse(MagnetPlacement.available(owner, carried, base));
		assertEquals(new class_2338(0, 0, 3), MagnetPlacement.findSite(owner, carried));
	}

	@Test
	void toxicPulsesEvery25TicksGrowAndNeverTakeTheLastHealth() {
		// Over 100 steps from START, exactly ticks 25, 50, 75 and 100 pulse.
		ToxicProgress progress = ToxicProgress.START;
		for (int tick = 1; tick <= 100; tick++) {
			progress = progress.next();
			assertEquals(tick % 25 == 0, progress.pulses(), "tick " + tick);
		}
		assertEquals(1.0F, progress.rawDamage());
		ToxicProgress first = new ToxicProgress(25);
		// At 25 ticks the damage is 0.25. A second argument of 1 doubles it to 0.5, and -3 counts
		// the same as none.
		assertEquals(0.25F, first.damageAtHealth(20));
		assertEquals(0.5F, first.damageAtHealth(20, 1));
		assertEquals(0.25F, first.damageAtHealth(20, -3));
		// At 1.1 health only 0.1 is dealt, leaving 1, and at 0.5 health nothing is dealt even with
		// a second argument of 2.
		assertEquals(0.1F, first.damageAtHealth(1.1F), 1e-6);
		assertEquals(0, first.damageAtHealth(0.5F, 2));
		// The tick counter stops at Integer.MAX_VALUE instead of wrapping negative.
		assertEquals(Integer.MAX_VALUE, new ToxicProgress(Integer.MAX_VALUE).next().ticks());
	}
}
