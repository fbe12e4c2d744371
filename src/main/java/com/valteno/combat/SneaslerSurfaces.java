/*
 * Lets a player cling to block faces and move along them. find casts a small fan of rays to locate
 * a face, and acquire adds fallback directions when the requested one finds nothing. alignedFeet
 * places the feet a fixed distance off a face, and movement turns key bits into a step of SPEED
 * along the surface. transition checks whether a step can carry the player onto a neighbouring
 * face. The class holds no state, and every query reads the player's world.
 */
package com.valteno.combat;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class SneaslerSurfaces {
	public static final double SPEED = 0.1;
	/**
	 * Distance kept between the feet and a wall along inward; alignedFeet subtracts it from the
	 * feet's depth to the hit point.
	 */
	public static final double WALL_GAP = 0.78;
	/**
	 * For a ceiling the feet sit this far below the hit point's height, and WALL_GAP is not used.
	 */
	public static final double ROOF_HEIGHT = 2.25;

	private SneaslerSurfaces() {}

	/**
	 * Pairs the new feet position with the face hit that produced it.
	 */
	public record Transition(class_243 feet, class_3965 contact) {}

	public static class_243 alignedFeet(class_243 feet, class_3965 hit) {
		class_243 inward = class_243.method_24954(hit.method_17780().method_10163()).method_22882();
		// A second component above 0.5 marks a ceiling: the height comes from the hit point minus
		// ROOF_HEIGHT, and the other two coordinates are kept.
		if (inward.field_1351 > 0.5) {
			return new class_243(feet.field_1352, hit.method_17784().field_1351 - ROOF_HEIGHT, feet.field_1350);
		}
		// For walls the feet shift along inward by their depth to the hit point minus WALL_GAP; a
		// depth of 1.0 moves them 0.22, so the hit point ends 0.78 ahead.
		return feet.method_1019(inward.method_1021(
				hit.method_17784().method_1020(feet).method_1026(inward) - WALL_GAP));
	}

	public static Transition transition(
			class_1657 player,
			class_243 feet,
			class_3965 old,
			class_243 inward,
			class_243 step,
			boolean lostContact
	) {
		// A step whose method_1027 is under 1.0E-6 gives no travel direction to probe, so no
		// transition is possible.
		if (step.method_1027() < 1.0E-6) return null;
		class_243 travel = step.method_1029();
		// The first probe runs along travel from the current feet with reach 0.88, looking for a
		// face ahead.
		class_3965 next = find(player, feet, travel, 0.88);
		Transition candidate = transitionCandidate(player, feet, old, inward, next);
		if (candidate != null) return candidate;
		// While contact is kept, a miss ahead means the player simply stays on the current face.
		if (!lostContact) return null;

		// Retry from past the current surface, looking back against the travel direction.
		class_243 around = feet.method_1019(inward.method_1021(inward.field_1351 > 0.5 ? 0.9 : 1.13));
		next = find(player, around, travel.method_22882(), 1.55);
		return transitionCandidate(player, around, old, inward, next);
	}

	private static Transition transitionCandidate(
			class_1657 player,
			class_243 probeFeet,
			class_3965 old,
			class_243 inward,
			class_3965 next
	) {
		if (next == null || next.method_17780() == class_2350.field_11036 || next.method_17781()) return null;
		class_243 nextInward = class_243.method_24954(next.method_17780().method_10163()).method_22882();
		// Face vectors are unit axes, so this product is -1, 0 or 1. Only a face at a right angle
		// to the current one passes, which rules out the same face and its opposite.
		if (Math.abs(nextInward.method_1026(inward)) > 0.1) return null;
		// The new face's block must lie within one block of the old one on every axis, diagonals
		// included.
		class_2338 delta = next.method_17777().method_10059(old.method_17777());
		if (Math.abs(delta.method_10263()) > 1 || Math.abs(delta.method_10264()) > 1
				|| Math.abs(delta.method_10260()) > 1) return null;
		class_243 target = alignedFeet(probeFeet, next);
		// 2.56 is 1.6 squared, which caps the jump from the player's current position; the
		// target's block must also pass method_22340.
		if (target.method_1025(player.method_19538()) > 2.56
				|| !player.method_37908().method_22340(class_2338.method_49638(target))) {
			return null;
		}
		// The player's box is shifted by the jump offset and must pass method_8587 before the
		// transition is returned.
		class_238 box = player.method_5829().method_997(target.method_1020(player.method_19538()));
		if (!player.method_37908().method_8587(player, box)) return null;
		return new Transition(target, next);
	}

	public static class_243 movement(int keys, float yaw, boolean ceiling) {
		// Ceilings pass (0,1,0) and so take the yaw-based branch. Walls pass a horizontal facing
		// vector built from yaw, for example (0,0,1) at yaw 0, which takes the wall branch.
		return movement(keys, yaw, ceiling
				? new class_243(0.0, 1.0, 0.0)
				: new class_243(-Math.sin(Math.toRadians(yaw)), 0.0, Math.cos(Math.toRadians(yaw))));
	}

	public static class_243 movement(int keys, float yaw, class_243 inward) {
		// On walls the forward and back bits are ignored: bit 0x10 moves down, and bits 4 and 8
		// move sideways.
		if (inward.field_1351 < 0.5) {
			double down = (keys & 0x10) != 0 ? -1.0 : 0.0;
			double side = ((keys & 4) != 0 ? 1 : 0) - ((keys & 8) != 0 ? 1 : 0);
			// plane is inward turned a quarter turn about the vertical, so it lies along the wall;
			// inward (0,0,1) gives (1,0,0).
			class_243 plane = new class_243(inward.field_1350, 0.0, -inward.field_1352);
			class_243 result = plane.method_1021(side).method_1031(0.0, down, 0.0);
			return result.method_1027() > 0
					? result.method_1029().method_1021(SPEED)
					: class_243.field_1353;
		}
		// On ceilings bits 1 and 2 are forward and back, and bits 4 and 8 are the two sides;
		// pressing both keys of a pair cancels them out.
		double forward = ((keys & 1) != 0 ? 1 : 0) - ((keys & 2) != 0 ? 1 : 0);
		double side = ((keys & 4) != 0 ? 1 : 0) - ((keys & 8) != 0 ? 1 : 0);
		double radians = Math.toRadians(yaw);
		// Rotates the key input by yaw. At yaw 0, forward is (0,0,1) and side is (1,0,0), so both
		// together give (1,0,1) before scaling.
		class_243 result = new class_243(
				-Math.sin(radians) * forward + Math.cos(radians) * side,
				0.0,
				Math.cos(radians) * forward + Math.sin(radians) * side
		);
		return result.method_1027() > 0 ? result.method_1029().method_1021(SPEED) : class_243.field_1353;
	}

	public static class_3965 find(class_1657 player, class_243 feet, class_243 direction, double reach) {
		// A direction with method_1027 under 0.5, such as a zero vector, is never probed.
		if (direction.method_1027() < 0.5) return null;
		class_243 dir = direction.method_1029();
		class_243 side = new class_243(-dir.field_1350, 0.0, dir.field_1352).method_1029();
		class_3965 best = null;
		double nearest = Double.MAX_VALUE;
		// Upward probes use 3 levels and all others use 4, each with 3 lateral offsets, so 9 or 12
		// rays are cast; the hit nearest to its own ray start wins.
		for (int level = 0; level < (dir.field_1351 > 0.75 ? 3 : 4); level++) {
			for (int probe = 0; probe < 3; probe++) {
				int lateral = probe == 0 ? 0 : probe == 1 ? -1 : 1;
				// Sideways rays start at method_5751 height and step down 0.42 per level (0, 0.42,
				// 0.84 and 1.26 below), shifted 0.24 either way along side.
				class_243 from = feet.method_1031(0.0, player.method_5751() - 0.42 * level, 0.0)
						.method_1019(side.method_1021(lateral * 0.24));
				if (dir.field_1351 > 0.75) {
					// Upward rays instead start 0.08 below method_17682 on a 3 by 3 grid, spaced
					// 0.24 on the first and third axes.
					from = feet.method_1031(lateral * 0.24, player.method_17682() - 0.08, (level - 1) * 0.24);
				}
				class_243 to = from.method_1019(dir.method_1021(reach));
				// A ray is skipped if the block at either of its endpoints fails method_22340.
				if (!player.method_37908().method_22340(class_2338.method_49638(from))
						|| !player.method_37908().method_22340(class_2338.method_49638(to))) {
					continue;
				}
				class_3965 hit = player.method_37908().method_17742(new class_3959(
						from,
						to,
						class_3959.class_3960.field_17558,
						class_3959.class_242.field_1348,
						player
				));
				// Only field_1332 hits count, so field_11036 faces are never returned.
				if (hit.method_17783() != class_239.class_240.field_1332
						|| hit.method_17780() == class_2350.field_11036) continue;
				double d = from.method_1025(hit.method_17784());
				if (d < nearest) {
					nearest = d;
					best = hit;
				}
			}
		}
		return best;
	}

	public static class_3965 acquire(class_1657 player, class_243 direction, double reach) {
		// The requested direction is tried first with the full reach.
		class_3965 hit = find(player, player.method_19538(), direction, reach);
		if (hit != null) return hit;
		for (class_2350 face : new class_2350[] {
				class_2350.field_11036, class_2350.field_11043, class_2350.field_11035,
				class_2350.field_11034, class_2350.field_11039
		}) {
			class_243 surface = class_243.method_24954(face.method_10163());
			// Fallback faces whose vector points against direction (product below -0.15) are
			// skipped. The rest are probed in the listed order with a short 0.56 reach, and the
			// first hit wins.
			if (surface.method_1026(direction) < -0.15) continue;
			hit = find(player, player.method_19538(), surface, 0.56);
			if (hit != null) return hit;
		}
		return null;
	}
}
