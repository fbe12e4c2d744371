/*
 * Runs a windup-then-throw attack for a zombie holding ModItems.SEVIPER_DAGGER. The start check
 * rolls THROW_CHANCE at most once per CHECK_INTERVAL counts of field_6012, and only when eligible
 * passes. Starting records the held stack and the target and syncs state 0. Each tick faces the
 * target and syncs state 3 at tick 9. At tick WINDUP it spawns a SeviperDaggerEntity aimed by
 * velocity, then syncs 1 on success or 2 if the spawn fails or the goal ends before release.
 */
package com.valteno.combat;

import com.valteno.entity.SeviperDaggerEntity;
import com.valteno.registry.ModItems;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;

public final class ZombieDaggerThrowGoal extends class_1352 {
	public static final int CHECK_INTERVAL = 100;
	public static final int WINDUP = 12;
	public static final float THROW_CHANCE = ZombieDaggerRules.SPAWN_CHANCE;

	private final class_1642 zombie;
	private int nextCheck;
	private int ticks;
	private class_1799 held = class_1799.field_8037;
	private class_1309 target;
	private boolean released;

	public ZombieDaggerThrowGoal(class_1642 zombie) {
		this.zombie = zombie;
		// The first roll comes CHECK_INTERVAL after construction, not at once.
		this.nextCheck = zombie.field_6012 + CHECK_INTERVAL;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	/**
	 * Accepts values in [0, THROW_CHANCE), so a uniform roll in [0, 1) passes one time in ten.
	 */
	public static boolean wins(float value) {
		return value >= 0.0F && value < THROW_CHANCE;
	}

	public static boolean eligible(class_1642 zombie, class_1309 target) {
		// The type test compares by identity against class_1299.field_6051, so the Java class
		// alone does not qualify.
		if (zombie.method_5864() != class_1299.field_6051 || zombie.method_5987() || !zombie.method_5805()
				|| !zombie.method_6047().method_31574(ModItems.SEVIPER_DAGGER)) return false;
		if (target == null || !target.method_5805() || target.method_7325()
				|| target instanceof class_1657 player && player.method_7337()
				|| zombie.method_5722(target)) return false;
		double distance = zombie.method_5858(target);
		// Squared distance: between 4 and 12 blocks.
		return distance >= 16.0 && distance <= 144.0 && zombie.method_6057(target);
	}

	@Override
	public boolean method_6264() {
		if (zombie.field_6012 < nextCheck) return false;
		// The next check is scheduled before eligibility and the roll are tested, so a failed roll
		// also waits CHECK_INTERVAL.
		nextCheck = zombie.field_6012 + CHECK_INTERVAL;
		// The tick later casts the world to class_3218, which this test guarantees.
		return zombie.method_37908() instanceof class_3218
				&& eligible(zombie, zombie.method_5968())
				&& wins(zombie.method_59922().method_43057());
	}

	@Override
	public void method_6269() {
		held = zombie.method_6047();
		target = zombie.method_5968();
		ticks = 0;
		released = false;
		zombie.method_5942().method_6340();
		DaggerThrow.sync(zombie, class_1268.field_5808, 0);
	}

	@Override
	public boolean method_6266() {
		// Ends once released, after WINDUP + 1 ticks, when the held stack object (compared by
		// reference) or the target changes, or when eligibility lapses.
		return !released
				&& ticks < WINDUP + 1
				&& zombie.method_6047() == held
				&& target == zombie.method_5968()
				&& eligible(zombie, target);
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		// Re-checking here means a lapsed condition skips both the turn and the throw.
		if (!method_6266()) return;
		zombie.method_5988().method_6226(target, 30.0F, 30.0F);
		// ticks is 1 on the first tick, so state 3 at tick 9 comes three ticks before the throw at
		// tick 12.
		if (++ticks == 9) {
			DaggerThrow.sync(zombie, class_1268.field_5808, 3);
		}
		if (ticks != WINDUP) return;

		class_3218 world = (class_3218) zombie.method_37908();
		SeviperDaggerEntity shot = new SeviperDaggerEntity(
				world, zombie, held.method_46651(1), false, 0.35F);
		// The aim point sits 55% of the target's method_17682 above its position.
		shot.launch(velocity(
				shot.method_19538(),
				target.method_19538().method_1031(0.0, target.method_17682() * 0.55, 0.0)));
		// released is set on both paths, so the goal stops after this tick and method_6270 does
		// not send state 2 again.
		if (world.method_8649(shot)) {
			zombie.method_6122(class_1268.field_5808, class_1799.field_8037);
			released = true;
			zombie.method_6104(class_1268.field_5808);
			DaggerThrow.sync(zombie, class_1268.field_5808, 1);
			world.method_8396(null, zombie.method_24515(), class_3417.field_15001.comp_349(),
					zombie.method_5634(), 0.8F, 1.12F);
		} else {
			released = true;
			DaggerThrow.sync(zombie, class_1268.field_5808, 2);
		}
	}

	/**
	 * Initial velocity that reaches the target point, accounting for per-tick
	 * drag and gravity over the estimated flight time.
	 */
	public static class_243 velocity(class_243 start, class_243 target) {
		class_243 delta = target.method_1020(start);
		// For a method_37267 value of 10 the flight is ceil(8) = 8 ticks; a value of 3 gives
		// ceil(2.4) = 3, which is raised to the minimum of 4.
		int flight = Math.max(4, (int) Math.ceil(delta.method_37267() / 1.25));
		double drag = SeviperDaggerEntity.DRAG;
		// effect is the geometric sum 1 + DRAG + … + DRAG^(flight-1), so for a drag of 0.9 over 8
		// ticks it is about 5.70. A DRAG of 1.0 would make both quotients divide by zero.
		double effect = (1.0 - Math.pow(drag, flight)) / (1.0 - drag);
		double gravity = SeviperDaggerEntity.GRAVITY;
		// drop is the total fall that gravity adds across the flight under the same drag; with the
		// numbers above it is about 23.05 × GRAVITY, added to the vertical offset.
		double drop = gravity * (flight - effect) / (1.0 - drag);
		return new class_243(delta.field_1352 / effect, (delta.field_1351 + drop) / effect, delta.field_1350 / effect);
	}

	@Override
	public void method_6270() {
		// Only a goal ended before release sends state 2 here; both paths then drop the stack and
		// target references.
		if (!released) DaggerThrow.sync(zombie, class_1268.field_5808, 2);
		held = class_1799.field_8037;
		target = null;
	}
}
