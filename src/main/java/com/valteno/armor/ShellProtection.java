package com.valteno.armor;

import com.valteno.registry.ModItems;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_8103;

/**
 * Blastoise Shell, worn in the chest slot: hits coming from behind the wearer are blocked and
 * cost the shell durability instead. Projectiles are judged by the direction they travel,
 * other sources by their position relative to the wearer.
 */
public final class ShellProtection {
	private ShellProtection() {}

	public static void initialize() {
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(ShellProtection::allowDamage);
	}

	/** True when the attack comes from behind the wearer's torso. */
	public static boolean isBehind(float bodyYawDegrees, class_243 fromSource) {
		// A missing or zero direction counts as "not behind", so the hit goes through.
		if (fromSource == null || fromSource.method_37268() < 1.0e-8) return false;
		double yaw = Math.toRadians(bodyYawDegrees);
		// Forward = (-sin yaw, cos yaw); fromSource points toward the source. dot<0 -> source behind.
		double dot = -Math.sin(yaw) * fromSource.field_1352 + Math.cos(yaw) * fromSource.field_1350;
		// Normalized so the threshold does not depend on the distance to the source.
		return dot / Math.sqrt(fromSource.method_37268()) < -1.0e-6;
	}

	/** Returns false (hit denied) when the shell blocks a hit from behind. */
	private static boolean allowDamage(class_1309 entity, class_1282 source, float amount) {
		class_1799 shell = entity.method_6118(class_1304.field_6174);
		if (amount <= 0 || !shell.method_31574(ModItems.BLASTOISE_SHELL)) return true;

		// Damage in either of these tags is never blocked by the shell.
		if (source.method_48789(class_8103.field_43116)
				|| source.method_48789(class_8103.field_42242)) return true;

		// Damage with no source position leaves the direction null, and isBehind then lets it
		// through.
		class_243 toward = source.method_5510() == null ? null
				: source.method_5510().method_1020(entity.method_19538());
		if (source.method_48789(class_8103.field_42247) && source.method_5526() != null) {
			// A projectile comes from the opposite of its direction of travel.
			class_243 incoming = source.method_5526().method_18798().method_22882();
			if (incoming.method_37268() > 1.0e-8) toward = incoming;
		}
		if (!isBehind(entity.field_6283, toward)) return true; // front: no block, no strain

		// The shell loses ceil(amount) durability, at least 1. Example: 4.2 damage costs 5 and 0.3
		// costs 1.
		entity.method_6118(class_1304.field_6174).method_7970(Math.max(1, (int) Math.ceil(amount)), entity, class_1304.field_6174);
		entity.method_37908().method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(),
				class_3417.field_15150, entity.method_5634(), 1.0f, 1.0f);
		return false;
	}
}
