/*
 * A fire projectile that stores a charge power, clamped to 0..1, and a hand flag in synced tracker
 * data. Each server tick it samples this tick's move for block collisions and checks living
 * entities against the path, keeping the nearest contact, then snaps to it and detonates. With no
 * hit, and always on clients, it moves the full step and MagmortarCharge supplies the next
 * velocity. Detonation damages living entities in line of sight, scaled down with distance, sets
 * them alight, plays a sound and sends an impact payload to tracking players before the shell
 * removes itself.
 */
package com.valteno.entity;

import com.valteno.ValteNo;
import com.valteno.combat.MagmortarCharge;
import com.valteno.network.FireBlastImpactPayload;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModParticles;
import com.valteno.registry.ModSounds;

import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

public final class MagmortarFireballEntity extends class_1676 {
	/**
	 * Synced so the client-side tick sees the same power as the server; the constructor clamps it.
	 */
	private static final class_2940<Float> POWER = class_2945.method_12791(MagmortarFireballEntity.class,
			class_2943.field_13320);
	private static final class_2940<Boolean> OFF_HAND = class_2945.method_12791(MagmortarFireballEntity.class,
			class_2943.field_13323);
	private static final class_5321<class_8110> DAMAGE = class_5321.method_29179(class_7924.field_42534,
			ValteNo.id("magmortar_fireblast"));

	/**
	 * Kept only in memory, not NBT; it makes impact() run its blast once even if it is reached
	 * again before removal.
	 */
	private boolean impacted;

	public MagmortarFireballEntity(class_1299<? extends MagmortarFireballEntity> type, class_1937 world) {
		super(type, world);
	}

	public MagmortarFireballEntity(class_1937 world, class_1309 owner, float power, boolean offHand) {
		this(ModEntities.MAGMORTAR_FIREBALL, world);
		method_7432(owner);
		// Out-of-range input is clamped, so 1.4 is stored as 1 and -0.2 as 0.
		field_6011.method_12778(POWER, Math.clamp(power, 0f, 1f));
		field_6011.method_12778(OFF_HAND, offHand);
	}

	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(POWER, 0f).method_56912(OFF_HAND, false);
	}

	public float power() {
		return field_6011.method_12789(POWER);
	}

	public boolean offHand() {
		return field_6011.method_12789(OFF_HAND);
	}

	@Override
	public void method_5773() {
		// The server drops the shell as soon as its own block position is in an unloaded chunk,
		// before the parent tick runs.
		if (!method_37908().field_9236 && !method_37908().method_22340(method_24515())) {
			method_31472();
			return;
		}
		super.method_5773();
		if (impacted || method_31481()) return;
		// A NaN or infinite velocity would poison every position computed below, so the shell is
		// discarded instead.
		if (!Double.isFinite(method_18798().method_1027())) {
			method_31472();
			return;
		}
		class_243 start = method_19538();
		class_243 move = method_18798();
		class_243 end = start.method_1019(move);

		if (!method_37908().field_9236) {
			if (!method_37908().method_22340(class_2338.method_49638(end))) {
				method_31472();
				return;
			}
			if (method_37908().method_8316(method_24515()).method_15767(class_3486.field_15517)) {
				method_31472();
				return;
			}
			double radius = MagmortarCharge.radius(power());
			double hitDistance = Double.POSITIVE_INFINITY;
			class_243 impact = null;
			// Sample block collisions along the path so a fast shell can't pass through thin walls.
			int steps = Math.max(1, (int) Math.ceil(move.method_1033() * 8.0));
			for (int i = 0; i <= steps; i++) {
				class_243 p = start.method_1019(move.method_1021((double) i / steps));
				if (method_37908().method_20812(this, new class_238(
						p.field_1352 - radius, p.field_1351 - radius, p.field_1350 - radius,
						p.field_1352 + radius, p.field_1351 + radius, p.field_1350 + radius)).iterator().hasNext()) {
					// The impact backs off to the previous sample so the shell centre stays
					// outside the wall; a hit at sample 0 stays at start.
					impact = start.method_1019(move.method_1021((double) Math.max(0, i - 1) / steps));
					hitDistance = start.method_1025(impact);
					break;
				}
			}
			// Growing each box by the shell radius and raycasting the segment acts like sweeping
			// the shell's cube; a box already containing start counts as distance zero, and only
			// contacts nearer than the block hit, compared as squared distances, replace it.
			for (class_1297 candidate : method_37908().method_8333(this, new class_238(start, end).method_1014(radius + 1.0),
					e -> e instanceof class_1309 && method_26958(e))) {
				Optional<class_243> contact = candidate.method_5829().method_1014(radius).method_992(start, end);
				class_243 p = candidate.method_5829().method_1014(radius).method_1006(start) ? start : contact.orElse(null);
				if (p != null && start.method_1025(p) < hitDistance) {
					impact = p;
					hitDistance = start.method_1025(p);
				}
			}
			if (impact != null) {
				method_33574(impact);
				impact();
				return;
			}
		}

		// Clients run this same step each tick, so they advance the shell between server updates.
		method_33574(end);
		method_18799(MagmortarCharge.nextVelocity(method_18798()));

		// Client-side trail particles along this tick's path.
		if (method_37908().field_9236) {
			for (int i = 0; i < 2; i++) {
				// Two particles, at the segment start and midpoint, jittered by up to 0.15 per
				// axis and drifting against the motion with a slight lift.
				class_243 p = start.method_35590(end, i * 0.5);
				method_37908().method_8466(ModParticles.FIRE_BLAST, true,
						p.field_1352 + (field_5974.method_43058() - 0.5) * 0.3,
						p.field_1351 + (field_5974.method_43058() - 0.5) * 0.3,
						p.field_1350 + (field_5974.method_43058() - 0.5) * 0.3,
						-move.field_1352 * 0.06, 0.025 - move.field_1351 * 0.06, -move.field_1350 * 0.06);
			}
		}
	}

	private void impact() {
		// Only a server world detonates, and the flag turns any later call into a no-op.
		if (impacted || !(method_37908() instanceof class_3218 world)) return;
		impacted = true;
		float radius = MagmortarCharge.blastRadius(power());
		// The shell is the direct source and its owner the attacker.
		class_1282 source = new class_1282(world.method_30349().method_30530(class_7924.field_42534)
				.method_40290(DAMAGE), this, method_24921());
		for (class_1297 e : world.method_8333(this, new class_238(method_19538(), method_19538()).method_1014(radius),
				e -> e instanceof class_1309 && e != method_24921() && e.method_5805() && !e.method_7325())) {
			var target = (class_1309) e;
			// The point of the target's box nearest the blast centre, so large mobs are hit when
			// any part is inside the radius.
			class_243 nearest = new class_243(
					Math.clamp(method_23317(), target.method_5829().field_1323, target.method_5829().field_1320),
					Math.clamp(method_23318(), target.method_5829().field_1322, target.method_5829().field_1325),
					Math.clamp(method_23321(), target.method_5829().field_1321, target.method_5829().field_1324));
			if (nearest.method_1025(method_19538()) > radius * radius) continue;
			// Any block between the blast centre and the target's box centre shields it; only a
			// miss lets damage through.
			if (world.method_17742(new class_3959(method_19538(), target.method_5829().method_1005(),
					class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this))
					.method_17783() != class_239.class_240.field_1333) continue;
			// Damage falls off to half at the edge of the blast.
			float falloff = 1f - 0.5f * (float) (nearest.method_1022(method_19538()) / radius);
			// A nearest point 1.5 from the centre of a radius-3 blast gives 0.75 damage; fire of 2
			// + 4 × power is applied only when the damage is accepted.
			if (target.method_5643(source, MagmortarCharge.damage(power()) * falloff)) {
				target.method_5639(2f + 4f * power());
			}
		}
		world.method_43128(null, method_23317(), method_23318(), method_23321(), ModSounds.MAGMORTAR_IMPACT, class_3419.field_15248,
				1f + 0.8f * power(), MagmortarCharge.shotPitch(power()));
		// The payload carries the normalised direction of travel along with position and power.
		var packet = new FireBlastImpactPayload(method_19538(), method_18798().method_1029(), power());
		for (class_3222 player : PlayerLookup.tracking(this)) ServerPlayNetworking.send(player, packet);
		method_31472();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10548("Power", power());
		nbt.method_10556("OffHand", offHand());
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		float p = nbt.method_10583("Power");
		// A NaN or infinite saved power loads as 0; finite values are clamped as in the
		// constructor.
		field_6011.method_12778(POWER, Float.isFinite(p) ? Math.clamp(p, 0f, 1f) : 0f);
		field_6011.method_12778(OFF_HAND, nbt.method_10577("OffHand"));
	}
}
