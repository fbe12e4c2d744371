/*
 * A held-use claw whose behaviour depends on a mode stored on the stack. A click fails while the
 * player is spectating, riding or the item is on cooldown. In AQUA_JET mode the server starts a
 * dash when use starts, the client sets the player's velocity each tick within the jet limit, and
 * release stops the dash. Other modes fire on release if use lasted at least 4 ticks, with power
 * scaled by the hold time.
 */
package com.valteno.item;

import com.valteno.claw.ClawCombat;
import com.valteno.claw.ClawMode;
import com.valteno.registry.ModComponents;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

public final class ClawitzerClawItem extends class_1792 {

	@Override
	public boolean method_7878(class_1799 stack, class_1799 repairMaterial) {
		return repairMaterial.method_31573(RelicRepairMaterials.CLAWITZER);
	}

	public ClawitzerClawItem(class_1792.class_1793 settings) {
		super(settings);
	}

	public static ClawMode mode(class_1799 stack) {
		// A stack without the component reads as mode id 0.
		return ClawMode.byId(stack.method_57825(ModComponents.CLAW_MODE, 0));
	}

	@Override
	public int method_7881(class_1799 stack, class_1309 user) { return 72_000; }

	@Override
	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		if (player.method_7325() || player.method_5765() || player.method_7357().method_7904(this))
			return class_1271.method_22431(stack);
		player.method_6019(hand);
		// Only AQUA_JET acts at press time; the other modes wait for release.
		if (mode(stack) == ClawMode.AQUA_JET && !world.field_9236) ClawCombat.dash(player, stack, hand);
		return class_1271.method_22428(stack);
	}

	@Override
	public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {
		// AQUA_JET returns here, so a jet release never also fires.
		if (!world.field_9236 && user instanceof class_1657 player && mode(stack) == ClawMode.AQUA_JET) {
			ClawCombat.stopDash(player);
			return;
		}
		if (!world.field_9236 && user instanceof class_1657 player && player.method_6115()
			&& player.method_6030() == stack && !player.method_7357().method_7904(this)) {
			// Example: a release with 71,990 ticks remaining gives elapsed 10, which passes the
			// 4-tick minimum and is passed to power.
			int elapsed = method_7881(stack, user) - remaining;
			// Fires only if the player is still using this same stack and the claw is not on
			// cooldown.
			if (elapsed >= 4 && mode(stack) != ClawMode.AQUA_JET) ClawCombat.fire(player, stack, player.method_6058(), mode(stack).power(elapsed));
		}
	}

	@Override
	public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remaining) {
		if (world.field_9236 && user instanceof class_1657 player && mode(stack) == ClawMode.AQUA_JET
			&& method_7881(stack, user) - remaining < ClawCombat.jetLimit(player) && !player.method_5765() && !player.field_5976) {
			player.method_18799(ClawCombat.jetVelocity(player));
		}
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		// The mode name's translation key is built from the mode's id, and the mode-specific help
		// line uses the same id.
		tooltip.add(RelicTooltip.line("claw_mode", class_2561.method_43471("claw_mode.cobblemon_relics." + mode(stack).id).method_27694(s -> s.method_36139(RelicTooltip.WATER))));
		tooltip.add(RelicTooltip.line("claw_controls"));
		tooltip.add(RelicTooltip.line("claw_" + mode(stack).id));
	}
}
