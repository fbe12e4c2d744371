/*
 * Checks the pure rules behind the kunai and water shuriken: charge-to-speed, range and gravity,
 * recording and thinning of the flight path, sampling and nearest-point lookup on a path, and the
 * Greninja energy component's clamping, migration, spending, bar and regeneration. The mod is
 * started once for the class so the energy tests can build stacks of its items.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.combat.KunaiBallistics;
import com.valteno.combat.KunaiFlightPath;
import com.valteno.item.GreninjaEnergy;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the kunai and shuriken jobs rest on: ballistics, the flight path, Greninja energy. */
class KunaiRulesTest {
	@BeforeAll
	static void start() {
		Game.start(false);
	}

	private static class_243 x(double x) {
		return new class_243(x, 0, 0);
	}

	@Test
	void ballisticsFollowTheChargeWithinItsBounds() {
		// -1 and 0 give the same triple, as do 1 and 3, so the charge is held to 0..1; 0.5 lands
		// halfway: speed (1.8 + 4.2) / 2 = 3.0, range (18 + 96) / 2 = 57, gravity 0.10.
		float[] charges = {-1F, 0F, 0.5F, 1F, 3F};
		double[][] expected = {{1.8, 18, 0.12}, {1.8, 18, 0.12}, {3.0, 57, 0.10}, {4.2, 96, 0.08}, {4.2, 96, 0.08}};
		for (int i = 0; i < charges.length; i++) {
			float c = charges[i];
			assertArrayEquals(expected[i], new double[] {KunaiBallistics.speed(c), KunaiBallistics.range(c), KunaiBallistics.gravity(c)}, 1e-9);
		}
	}

	@Test
	void flightPathSkipsBadPointsAndThinsOverTheLimit() {
		KunaiFlightPath path = new KunaiFlightPath();
		path.add(x(0));
		// A point only 1e-4 from the last one and a NaN point are both dropped, so just x(0) and
		// x(1) remain.
		path.add(x(1e-4));
		path.add(new class_243(Double.NaN, 0, 0));
		path.add(x(1));
		assertEquals(List.of(x(0), x(1)), path.points());
		// Going over the limit keeps every second point plus the last: 0, 2, 4 … 128 is 65 points.
		for (int i = 2; i <= 128; i++) path.add(x(i));
		List<class_243> thinned = path.points();
		assertEquals(65, thinned.size());
		assertEquals(x(0), thinned.getFirst());
		assertEquals(x(2), thinned.get(1));
		assertEquals(x(128), thinned.getLast());
	}

	@Test
	void sampleSpacesPointsAlongThePathUpToTheBurstLimit() {
		assertEquals(List.of(), KunaiFlightPath.sample(List.of()));
		// A zero-length path collapses to its single point.
		assertEquals(List.of(x(3)), KunaiFlightPath.sample(List.of(x(3), x(3))));
		List<class_243> corner = KunaiFlightPath.sample(List.of(x(0), x(6), new class_243(6, 0, 6)));
		// The path is 6 + 6 = 12 long and points are spaced 4 apart: 0, 4, 8 (which lies at (6, 0,
		// 2) after the corner), then the end at 12.
		assertEquals(List.of(x(0), x(4), new class_243(6, 0, 2), new class_243(6, 0, 6)), corner);
		// A 500-long path is cut off at MAX_BURSTS points.
		assertEquals(KunaiFlightPath.MAX_BURSTS, KunaiFlightPath.sample(List.of(x(0), x(500))).size());
	}

	@Test
	void nearestProjectsOntoTheClosestSegment() {
		List<class_243> path = List.of(x(0), x(10), new class_243(10, 0, 10));
		// (4, 3, -1) projects onto the first segment at (4, 0, 0); (12, 0, 7) projects onto the
		// second at (10, 0, 7).
		assertEquals(x(4), KunaiFlightPath.nearest(path, new class_243(4, 3, -1)));
		assertEquals(new class_243(10, 0, 7), KunaiFlightPath.nearest(path, new class_243(12, 0, 7)));
		// Points before the start clamp to the first point, and an empty path returns the query
		// point itself.
		assertEquals(x(0), KunaiFlightPath.nearest(path, x(-5)));
		assertEquals(x(-5), KunaiFlightPath.nearest(List.of(), x(-5)));
	}

	@Test
	void energyClampsAndMigratesLegacyDamage() {
		class_1799 legacy = new class_1799(ModItems.GRENINJA_KUNAI);
		// A stack with no energy component reads as full.
		assertEquals(GreninjaEnergy.MAX, GreninjaEnergy.get(legacy));
		legacy.method_57379(class_9334.field_49629, 96);
		// A legacy class_9334.field_49629 value of 96 reads as 90 energy even before migration.
		assertEquals(90, GreninjaEnergy.get(legacy));
		// Migration moves that 90 into the energy component and removes the legacy value.
		GreninjaEnergy.migrate(legacy);
		assertFalse(legacy.method_57826(class_9334.field_49629));
		assertEquals(90, legacy.method_57824(ModComponents.SHURIKEN_ENERGY));
		legacy.method_57379(ModComponents.SHURIKEN_ENERGY, 500);
		// Stored values are clamped on reading: 500 gives MAX and -5 gives 0.
		assertEquals(GreninjaEnergy.MAX, GreninjaEnergy.get(legacy));
		legacy.method_57379(ModComponents.SHURIKEN_ENERGY, -5);
		assertEquals(0, GreninjaEnergy.get(legacy));
	}

	@Test
	void spendRefusesShortStacksUnlessCreativeAndBarFloors() {
		class_1799 stack = new class_1799(ModItems.WATER_SHURIKEN);
		stack.method_57379(ModComponents.SHURIKEN_ENERGY, 60);
		// 60 energy shows a bar of 6.
		assertEquals(6, GreninjaEnergy.bar(stack));
		// Spending more than the stored 60 is refused and nothing is taken.
		assertFalse(GreninjaEnergy.spend(stack, 61, false));
		assertEquals(60, GreninjaEnergy.get(stack));
		assertTrue(GreninjaEnergy.spend(stack, 9, false));
		assertEquals(51, GreninjaEnergy.get(stack));
		// The creative flag allows spending past the stored 51, and the result floors at 0.
		assertTrue(GreninjaEnergy.spend(stack, 100, true));
		assertEquals(0, GreninjaEnergy.get(stack));
	}

	@Test
	void gainIsThreeEveryTwentyTicksNearGreninjaElseOneEveryHundred() {
		List<Integer> deployed = new ArrayList<>(), alone = new ArrayList<>();
		for (int age : new int[] {20, 30, 100}) {
			deployed.add(GreninjaEnergy.gain(age, true));
			alone.add(GreninjaEnergy.gain(age, false));
		}
		// Near Greninja, ages 20 and 100 (multiples of 20) each gain 3 and age 30 gains nothing;
		// alone, only age 100 gains 1.
		assertEquals(List.of(3, 0, 3), deployed);
		assertEquals(List.of(0, 0, 1), alone);
	}
}
