package com.valteno.armor;

import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_8103;

/**
 * Eiscue Ice Face: while the face on the worn Eiscue helmet is up, a hit from an attacker
 * or a projectile is absorbed whole. The face shatters (sound, ice particles, one point of
 * helmet durability) and rebuilds after a recharge, which is shorter in cold biomes. The
 * recharge is stamped as an absolute world time on the helmet.
 *
 * @see ModComponents#EISCUE_READY_AT
 */
public final class IceFaceProtection {

	/** Recharge after a shatter outside cold biomes. */
	public static final int NORMAL_TICKS = 400;
	/** Recharge after a shatter in cold biomes. */
	public static final int COLD_TICKS = 200;

	public static void initialize() {
		// Returning false from ALLOW_DAMAGE drops the whole hit, not just part of its damage.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(IceFaceProtection::allowDamage);
	}

	/** Cold biomes rebuild the face faster. */
	public static int rechargeTicks(boolean frozenClimate) {
		return frozenClimate ? COLD_TICKS : NORMAL_TICKS;
	}

	/** READY_AT is an absolute world time; a missing value means ready. */
	public static boolean ready(class_1799 helmet, long time) {
		// An absent READY_AT reads as 0, so a fresh helmet is ready. Example: a shatter at time
		// 1000 outside cold biomes stores 1400, and the face is ready again from 1400 on.
		return helmet.method_57825(ModComponents.EISCUE_READY_AT, 0L) <= time;
	}

	/**
	 * Cold-climate probe sampled at the wearer's position, so "frozen" means the ground
	 * they stand on rather than where the source happened.
	 */
	public static boolean cold(class_1309 wearer) {
		class_1959 biome = wearer.method_37908()
				.method_23753(wearer.method_24515()).comp_349();
		return biome.method_33599(wearer.method_24515());
	}

	/** ALLOW_DAMAGE seam: false denies the hit (shatters on contact) and swallows it whole. */
	public static boolean allowDamage(class_1309 wearer, class_1282 source,
			float amount) {
		class_1799 helmet = wearer.method_6118(class_1304.field_6169);
		// The hit passes through unchanged on the client, when it deals no damage, when the wearer
		// is dead or immune to it, and when the helmet is missing or recharging. Sources in the
		// excluded damage-type tag also pass, as does damage with no attacker unless it is tagged
		// as a projectile.
		if (!(wearer.method_37908() instanceof class_3218 world)
				|| amount <= 0.0f || !wearer.method_5805() || wearer.method_5679(source)
				|| !helmet.method_31574(ModItems.EISCUE_HELMET)
				|| !ready(helmet, world.method_8510()) || source.method_48789(class_8103.field_42242)
				|| (source.method_5529() == null && !source.method_48789(class_8103.field_42247))) {
			return true;
		}
		// The recharge counts from this shatter, and "cold" is judged at the wearer's position.
		int recharge = rechargeTicks(cold(wearer));
		helmet.method_57379(ModComponents.EISCUE_READY_AT, world.method_8510() + recharge);
		// The helmet loses one durability point no matter how large the absorbed hit is.
		helmet.method_7970(1, wearer, class_1304.field_6169);
		world.method_8396(
				null,
				wearer.method_24515(),
				ModSounds.EISCUE_BREAK,
				wearer.method_5634(),
				0.9f,
				1.0f
		);
		world.method_14199(
				new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
				wearer.method_23317(),
				wearer.method_23320(),
				wearer.method_23321(),
				18,
				0.3,
				0.25,
				0.3,
				0.08
		);
		return false;
	}

	/**
	 * Clears an expired READY_AT once the face has rebuilt; if the helmet is being worn,
	 * plays a chime and a puff of particles at the wearer's eyes.
	 */
	public static void recover(class_1799 stack, class_1937 world, class_1297 entity) {
		// This only acts once a stored READY_AT has passed. Clearing it means the chime plays once
		// per recharge, not on every call.
		if (!(world instanceof class_3218 server) || !stack.method_57826(ModComponents.EISCUE_READY_AT)
				|| !ready(stack, world.method_8510())) {
			return;
		}
		stack.method_57381(ModComponents.EISCUE_READY_AT);
		// The identity check limits the effects to the stack in the head slot. A helmet that
		// recovers elsewhere does so silently.
		if (entity instanceof class_1309 living && living.method_6118(class_1304.field_6169) == stack) {
			world.method_8396(null, entity.method_24515(), class_3417.field_26980,
					entity.method_5634(), 0.7f, 1.5f);
			server.method_14199(class_2398.field_28013, entity.method_23317(),
					living.method_23320(), entity.method_23321(), 12, 0.3, 0.25, 0.3, 0.02);
		}
	}
}
