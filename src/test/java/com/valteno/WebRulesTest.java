/*
 * Checks the web-swing rules with fixed numbers: WebSwingPhysics' rope-length arithmetic and
 * velocity step, WebRopePath's bends around stone placed by Game.stone, and SneaslerSurfaces' wall
 * and ceiling contact. The pure maths is called directly with hand-made vectors. The path, ray and
 * corner checks first build a server player through player(), then place blocks in that player's
 * world before asking.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valteno.combat.SneaslerSurfaces;
import com.valteno.web.WebRopePath;
import com.valteno.web.WebSwingPhysics;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;

class WebRulesTest {
	private static void assertVec(double x, double y, double z, class_243 v) {
		// Passes when the distance between the expected point and v is within 1e-9; the toString
		// reference builds the failure message only when the check fails.
		assertEquals(new class_243(x, y, z).method_1022(v), 0, 1e-9, v::toString);
	}


	/**
	 * Makes a player on Game's server and moves it to the given feet position; the world tests
	 * take their world from this player, so the blocks they place are in the world the rope and
	 * ray code is handed.
	 */
	private static class_3222 player(double x, double y, double z) {
		class_3222 player = Game.player(Game.server());
		player.method_5814(x, y, z);
		return player;
	}

	@Test
	void reelMovesAtMostItsSpeedAndScrollStaysInRange() {
		// reel moves the current length 10 toward the target by at most 0.6 a call: toward 5 it
		// stops at 9.4, toward 20 at 10.6.
		assertEquals(9.4, WebSwingPhysics.reel(10, 5), 1e-9);
		assertEquals(10.6, WebSwingPhysics.reel(10, 20), 1e-9);
		// A scroll of 1 shortens the target by 3 (10 to 7); from 4 the same scroll would give 1,
		// but it stops at the floor of 2 when nothing is fixed.
		assertEquals(7, WebSwingPhysics.scrollTarget(10, 1, 0), 1e-9);
		assertEquals(2, WebSwingPhysics.scrollTarget(4, 1, 0), 1e-9);
		// Three notches the other way would take 50 to 59, yet the result is 56, the top of the
		// range while no length is fixed.
		assertEquals(56, WebSwingPhysics.scrollTarget(50, -3, 0), 1e-9);
		// The lower bound keeps 2 past the fixed bends; with 60 fixed both bounds are 62.
		assertEquals(7, WebSwingPhysics.scrollTarget(5, 1, 5), 1e-9);
		assertEquals(62, WebSwingPhysics.scrollTarget(10, -5, 60), 1e-9);
	}

	@Test
	void launchAddsLookRopeAndLiftUpToMaxSpeed() {
		class_243 up = new class_243(0, 1, 0);
		// Because the first argument is zero, the x of the result can come only from the (2,0,0)
		// argument and its y only from the up vector.
		assertVec(0.78, 0.92, 0, WebSwingPhysics.launch(class_243.field_1353, new class_243(2, 0, 0), up));
		// An upward argument of length 3 plus the lift gives a launch whose length is cut to
		// exactly MAX_SPEED.
		assertEquals(WebSwingPhysics.MAX_SPEED, WebSwingPhysics.launch(new class_243(0, 3, 0), up, up).method_1033(), 1e-9);
	}

	@Test
	void stepFallsFreelyOnSlackRopeAndHoldsTautRopeToItsLength() {
		// none is the zero vector, passed where no pumping input is wanted.
		class_243 anchor = new class_243(0, 10, 0), none = class_243.field_1353;
		// Slack: drag 0.997 and gravity 0.08.
		assertVec(0.997, -0.08, 0, WebSwingPhysics.step(new class_243(0, 5, 0), new class_243(1, 0, 0), anchor, 8, none));
		// Taut: the next position is pulled back onto the rope.
		class_243 from = new class_243(3, 6, 0);
		// from and the anchor form a 3-4-5 triangle, so from sits exactly the rope length 5 away
		// and the rope is taut from the start.
		class_243 v = WebSwingPhysics.step(from, new class_243(0.3, 0, 0), anchor, 5, none);
		assertEquals(5, from.method_1019(v).method_1022(anchor), 1e-9);
		// Pumping adds only the part across the rope, scaled by the control at rest (0.065).
		assertVec(0.065, -0.08, 0, WebSwingPhysics.step(new class_243(0, 5, 0), none, anchor, 8, new class_243(1, 0, 0)));
		// Braking takes 9% of the tangential speed before the drag.
		assertEquals(0.91 * 0.997, WebSwingPhysics.step(new class_243(0, 5, 0), new class_243(1, 0, 0), anchor, 8, none, true).field_1352, 1e-9);
		// The point 50 below the anchor is inside the 60 rope, so the step runs slack, and a speed
		// of 5 still comes out with length MAX_SPEED.
		assertEquals(WebSwingPhysics.MAX_SPEED, WebSwingPhysics.step(new class_243(0, -40, 0), new class_243(5, 0, 0), anchor, 60, none).method_1033(), 1e-9);
	}

	@Test
	void fallIsSupportedOnlyWhenFallingTautBelowTheAnchor() {
		class_243 anchor = new class_243(0, 10, 0), down = new class_243(0, -0.5, 0);
		// Falling at exactly the rope length 5 counts as held; a 6 rope is slack at distance 5,
		// and rising on a 4 rope is refused although that rope is stretched.
		assertTrue(WebSwingPhysics.supportsFall(new class_243(0, 5, 0), down, anchor, 5));
		assertFalse(WebSwingPhysics.supportsFall(new class_243(0, 5, 0), down, anchor, 6));
		assertFalse(WebSwingPhysics.supportsFall(new class_243(0, 5, 0), new class_243(0, 0.5, 0), anchor, 4));
	}

	@Test
	void steeringKeysTurnWithYawAndBrakingNeedsBackAlone() {
		// At yaw 0, key 1 points along +z and key 4 along +x; yaw 90 turns the key-1 direction to
		// -x.
		assertVec(0, 0, 1, WebSwingPhysics.steering(0, 1));
		assertEquals(-1, WebSwingPhysics.steering(90, 1).field_1352, 1e-9);
		assertVec(1, 0, 0, WebSwingPhysics.steering(0, 4));
		// With bits 1, 2, 4 and 8 all set, the pulls cancel to zero.
		assertVec(0, 0, 0, WebSwingPhysics.steering(0, 3 | 4 | 8));
		// Bit 2 on its own brakes, but bit 2 together with bit 1 does not.
		assertTrue(WebSwingPhysics.braking(2));
		assertFalse(WebSwingPhysics.braking(3));
		// Where the movement actually made has no y, the velocity's y of -1 is dropped while its x
		// and z stay.
		assertVec(0.5, 0, 0.2, WebSwingPhysics.afterCollision(new class_243(0.5, -1, 0.2), new class_243(0.5, 0, 0.2)));
	}

	@Test
	void ropeBendsAroundABlockAndStraightensOnceItIsGone() {
		class_3222 player = player(0.5, 64, 0.5);
		class_3218 world = player.method_51469();
		// The stone block at z 3 lies on the straight line from from to the anchor; both points
		// are at height 65.3 and six blocks apart along z.
		class_243 from = new class_243(0.5, 65.3, 0.5), anchor = new class_243(0.5, 65.3, 6.5);
		Game.stone(world, 0, 65, 3, 0, 65, 3);
		WebRopePath path = new WebRopePath();
		assertTrue(path.update(player, from, anchor));
		List<class_243> bends = path.bends();
		// Passing one block takes two bends, and the first of them is the pivot the player swings
		// from.
		assertEquals(2, bends.size());
		assertEquals(bends.getFirst(), path.pivot(anchor));
		// fixedLength adds up the segments from the first bend through the second to the anchor,
		// which is all the rope beyond the pivot.
		assertEquals(bends.get(0).method_1022(bends.get(1)) + bends.get(1).method_1022(anchor), path.fixedLength(anchor), 1e-9);
		// The bends sit on the obstacle's corners, 0.065 out, and every segment is clear.
		assertEquals(3 - 0.065, bends.get(0).field_1350, 1e-9);
		assertTrue(WebRopePath.clear(player, from, bends.get(0)) && WebRopePath.clear(player, bends.get(1), anchor));

		// Changing the block to air is the only change between the two updates, so the
		// straightening comes from update alone.
		world.method_8501(new class_2338(0, 65, 3), class_2246.field_10124.method_9564());
		assertTrue(path.update(player, from, anchor));
		assertTrue(path.bends().isEmpty());
		assertEquals(anchor, path.pivot(anchor));
		assertEquals(0, path.fixedLength(anchor));
	}

	@Test
	void ropeRoutesAroundAWallAsOneBoxOrFails() {
		class_3222 player = player(0.5, 64, 0.5);
		class_3218 world = player.method_51469();
		class_243 from = new class_243(0.5, 65.5, 0.5), anchor = new class_243(0.5, 65.5, 6.5);
		// A 3x3 wall: no corner of the hit block is free, so the block merges with its neighbours.
		Game.stone(world, -1, 64, 3, 1, 66, 3);
		WebRopePath path = new WebRopePath();
		assertTrue(path.update(player, from, anchor));
		// The wall spans x -1 to 2 and y 64 to 67 around the line at x 0.5, y 65.5. A bend more
		// than 1.5 off on both axes therefore clears the whole 3x3 face, not just the hit block.
		assertTrue(path.bends().stream().allMatch(b -> Math.abs(b.field_1352 - 0.5) > 1.5 && Math.abs(b.field_1351 - 65.5) > 1.5));
		// A wider wall is beyond the merged box, and too far a rope is refused.
		Game.stone(world, -4, 61, 3, 4, 69, 3);
		assertFalse(new WebRopePath().update(player, from, anchor));
		// The anchor at z -70 lies on the side away from the wall, so only the rope's length of
		// about 71 makes this update fail.
		assertFalse(new WebRopePath().update(player, from, new class_243(0.5, 65.5, -70)));
	}

	@Test
	void feetAlignAWallGapAwayOrARoofHeightBelow() {
		class_243 feet = new class_243(0.5, 64, 0.5);
		class_3965 wall = new class_3965(new class_243(0.3, 65, 2.5), class_2350.field_11043, new class_2338(0, 65, 2), false);
		// For the wall hit, the feet keep their x and y and move to the hit point's z less
		// WALL_GAP; the hit point's own x of 0.3 is not used.
		assertVec(0.5, 64, 2.5 - SneaslerSurfaces.WALL_GAP, SneaslerSurfaces.alignedFeet(feet, wall));
		class_3965 roof = new class_3965(new class_243(0.9, 67, 0.2), class_2350.field_11033, new class_2338(0, 67, 0), false);
		// For the downward face, the feet keep their x and z and drop ROOF_HEIGHT below the hit's
		// y of 67.
		assertVec(0.5, 67 - SneaslerSurfaces.ROOF_HEIGHT, 0.5, SneaslerSurfaces.alignedFeet(feet, roof));
	}

	@Test
	void keysCrawlAlongTheWallOrCeilingAtOneSpeed() {
		class_243 north = new class_243(0, 0, 1);
		// On a wall with normal +z, key 0x10 moves down by 0.1 and key 4 moves along +x by 0.1.
		assertVec(0, -0.1, 0, SneaslerSurfaces.movement(0x10, 0, north));
		assertVec(0.1, 0, 0, SneaslerSurfaces.movement(4, 0, north));
		assertVec(0, 0, 0, SneaslerSurfaces.movement(1 | 4 | 8, 0, north));
		// A diagonal of two keys still moves 0.1 in total, both here on the wall and at yaw 30 on
		// the ceiling.
		assertEquals(0.1, SneaslerSurfaces.movement(0x10 | 8, 0, north).method_1033(), 1e-9);
		// The boolean form moves on a ceiling: key 1 goes along +z at yaw 0 and turns to -x at yaw
		// 90, as in steering.
		assertVec(0, 0, 0.1, SneaslerSurfaces.movement(1, 0, true));
		assertVec(-0.1, 0, 0, SneaslerSurfaces.movement(1, 90, true));
		assertEquals(0.1, SneaslerSurfaces.movement(1 | 4, 30, true).method_1033(), 1e-9);
	}

	@Test
	void raysFindTheNearestWallButNeverAFloor() {
		class_3222 player = player(0.5, 64, 0.5);
		class_3218 world = player.method_51469();
		// The blocks are a floor at y 63, a wall two high at z 2, and a single block at (0,64,1)
		// just in front of the feet at z 0.5.
		Game.stone(world, -2, 63, -2, 3, 63, 3);
		Game.stone(world, -2, 64, 2, 3, 65, 2);
		Game.stone(world, 0, 64, 1, 0, 64, 1);
		class_243 feet = player.method_19538();
		// The ray along +z meets the single block's north face before it reaches the wall behind
		// it.
		class_3965 hit = SneaslerSurfaces.find(player, feet, new class_243(0, 0, 1), 2);
		assertEquals(new class_2338(0, 64, 1), hit.method_17777());
		assertEquals(class_2350.field_11043, hit.method_17780());
		// Straight down, only the floor is in reach and it is not returned; a direction of length
		// 0.5 along the same +z line also finds nothing.
		assertNull(SneaslerSurfaces.find(player, feet, new class_243(0, -1, 0), 2));
		assertNull(SneaslerSurfaces.find(player, feet, new class_243(0, 0, 0.5), 2));
		// Acquire falls back to a short probe of the side faces, but not of faces against the aim.
		assertEquals(class_2350.field_11043, SneaslerSurfaces.acquire(player, new class_243(1, 0, 0), 0.3).method_17780());
		assertNull(SneaslerSurfaces.acquire(player, new class_243(0, 0, -1), 0.3));
	}

	@Test
	void crawlingIntoACornerTurnsOntoTheOtherWall() {
		// The feet sit 0.78 from the wall at z 1 and 0.8 from the wall at x 2, inside the corner
		// the two walls make.
		class_3222 player = player(1.2, 64, 0.22);
		class_3218 world = player.method_51469();
		Game.stone(world, -2, 64, 1, 1, 65, 1);
		Game.stone(world, 2, 64, -2, 2, 65, 1);
		class_243 feet = player.method_19538(), inward = new class_243(0, 0, 1);
		class_3965 old = SneaslerSurfaces.find(player, feet, inward, 1.5);
		// Crawling +x along the z 1 wall into the x 2 wall moves the contact onto that wall's west
		// face, with the feet WALL_GAP off x 2 and their z unchanged.
		var turn = SneaslerSurfaces.transition(player, feet, old, inward, new class_243(0.1, 0, 0), false);
		assertVec(2 - SneaslerSurfaces.WALL_GAP, 64, 0.22, turn.feet());
		assertEquals(class_2350.field_11039, turn.contact().method_17780());
		// Crawling -x meets no wall, and zero movement with the flag set gives no transition
		// either.
		assertNull(SneaslerSurfaces.transition(player, feet, old, inward, new class_243(-0.1, 0, 0), false));
		assertNull(SneaslerSurfaces.transition(player, feet, old, inward, class_243.field_1353, true));
	}
}
