/*
 * A thrown water shuriken that flies at most 35 blocks or 60 ticks, tracking the distance it has
 * covered. Before the base projectile moves it each tick, the server shortens the step so it
 * cannot pass the remaining range, breaks blocks in the shuriken_cuttable tag along that step and
 * applies WaterExtinguishing along it. Hitting an entity wets it and deals 5 damage, and any hit
 * removes the shuriken. Clients only draw a spray trail, and the travelled distance is saved with
 * the entity.
 */
package com.valteno.entity;

import com.valteno.ValteNo;
import com.valteno.claw.WaterExtinguishing;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3419;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class WaterShurikenEntity extends class_3857 {
	/**
	 * Block tag checked by cutOnlyAlongCurrentStep.
	 */
	private static final class_6862<class_2248> CUTTABLE = class_6862.method_40092(class_7924.field_41254, ValteNo.id("shuriken_cuttable"));
	public static final double MAX_RANGE = 35;
	private static final int MAX_LIFETIME = 60;
	/**
	 * Distance covered so far; it grows by each tick's actual movement, not by speed.
	 */
	private double travelled;

	public WaterShurikenEntity(class_1299<? extends WaterShurikenEntity> type, class_1937 world) {
		super(type, world); method_5875(true);
	}

	public WaterShurikenEntity(class_1937 world, class_1309 owner) {
		super(ModEntities.WATER_SHURIKEN, owner, world); method_5875(true);
	}

	@Override protected class_1792 method_16942() { return ModItems.WATER_SHURIKEN; }

	@Override public void method_5773() {
		class_243 before = method_19538();
		// Example: after 33 blocks with a velocity of length 3, the velocity is rescaled to length
		// 2.
		double remaining = Math.max(0, MAX_RANGE - travelled);
		if (method_18798().method_1027() > remaining * remaining) method_18799(method_18798().method_1029().method_1021(remaining));
		// Cutting and extinguishing use the capped velocity and run before the base tick moves the
		// shuriken.
		if (!method_37908().field_9236) {
			cutOnlyAlongCurrentStep();
			WaterExtinguishing.along(this, method_19538(), method_19538().method_1019(method_18798()), 0.15);
		}
		// The base thrown-projectile tick does the movement and any collision callbacks.
		super.method_5773();
		travelled += before.method_1022(method_19538());
		if (method_37908().field_9236) {
			class_243 velocity = method_18798();
			// Three spray particles trail behind at 0.08, 0.24 and 0.40 of the velocity, drifting
			// back slightly and up.
			for (int i = 0; i < 3; i++) {
				double trail = 0.08 + i * 0.16;
				method_37908().method_8406(class_2398.field_11241,
						method_23317() - velocity.field_1352 * trail, method_23318() - velocity.field_1351 * trail, method_23321() - velocity.field_1350 * trail,
						-velocity.field_1352 * 0.025, 0.015, -velocity.field_1350 * 0.025);
			}
		}
		// The 1e-3 tolerance lets rounding after a capped step still end the flight.
		if (field_6012 > MAX_LIFETIME || travelled >= MAX_RANGE - 1e-3) method_31472();
	}

	@Override public void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10549("RelicsTravelled", travelled); }
	@Override public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		double saved = nbt.method_10574("RelicsTravelled");
		// A non-finite saved value counts as full range, so the shuriken disappears on its next
		// tick.
		travelled = Double.isFinite(saved) ? Math.clamp(saved, 0, MAX_RANGE) : MAX_RANGE;
	}

	/** Breaks cuttable blocks along this tick's path, stopping at the first solid obstacle. */
	private void cutOnlyAlongCurrentStep() {
		class_243 start = method_19538(), movement = method_18798();
		// About five samples per block of movement: a step of length 1.5 gives 8 intervals, or 9
		// points 0.1875 apart.
		int samples = Math.max(1, (int) Math.ceil(movement.method_1033() * 5));
		class_2338 last = null;
		for (int i = 0; i <= samples; i++) {
			class_2338 pos = class_2338.method_49638(start.method_1019(movement.method_1021(i / (double) samples)));
			// Consecutive samples in the same block are checked only once.
			if (pos.equals(last)) continue;
			last = pos;
			class_2680 state = method_37908().method_8320(pos);
			// Cuttable blocks are broken with drops credited to the owner; any other block with a
			// collision shape ends the cut.
			if (state.method_26164(CUTTABLE)) method_37908().method_8651(pos, true, method_24921());
			else if (!state.method_26220(method_37908(), pos).method_1110()) break;
		}
	}

	@Override protected void method_7454(class_3966 entityHitResult) {
		super.method_7454(entityHitResult);
		// Extinguishing and damage happen only on the server and only for living targets.
		if (method_37908().field_9236 || !(entityHitResult.method_17782() instanceof class_1309 target)) return;
		WaterExtinguishing.wet(target);
		// The hit sound plays only when the damage goes through.
		if (target.method_5643(method_48923().method_48811(this, method_24921()), 5)) {
			method_37908().method_8396(null, target.method_24515(), ModSounds.SHURIKEN_HIT, class_3419.field_15248, 0.9f, 1f);
		}
		// Removed on a living-entity hit even if the damage is refused.
		method_31472();
	}
	/**
	 * Any block hit removes the shuriken on the server.
	 */
	@Override protected void method_24920(class_3965 blockHitResult) { super.method_24920(blockHitResult); if (!method_37908().field_9236) method_31472(); }
}
