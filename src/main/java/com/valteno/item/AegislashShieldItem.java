/*
 * A shield that also works as a melee weapon. In the main hand it adds 4 attack damage and
 * subtracts 2.4 attack speed; with the player's base speed of 4 this gives 1.6. Each hit costs one
 * durability and, on the server, plays an impact sound at the target. It has enchantability 12,
 * accepts one enchantment beyond the shield defaults, repairs with a tagged material and shows
 * four tooltip lines.
 */
package com.valteno.item;

import com.valteno.registry.ModSounds;

import java.util.List;

import net.fabricmc.fabric.api.item.v1.EnchantingContext;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_1836;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public final class AegislashShieldItem extends class_1819 {

	public AegislashShieldItem(class_1792.class_1793 settings) {
		// Both modifiers add flat amounts and apply only in the main hand, replacing the default
		// base-damage and base-speed modifier ids.
		super(settings.method_57348(
			class_9285.method_57480()
				.method_57487(class_5134.field_23721,
					new class_1322(field_8006, 4.0,
						class_1322.class_1323.field_6328), class_9274.field_49217)
				.method_57487(class_5134.field_23723,
					new class_1322(field_8001, -2.4,
						class_1322.class_1323.field_6328), class_9274.field_49217)
				.method_57486()));
	}

	@Override
	public int method_7837() { return 12; }

	@Override
	public boolean canBeEnchantedWith(class_1799 stack, class_6880<class_1887> enchantment,
			EnchantingContext context) {
		return enchantment.method_40225(class_1893.field_9120) || super.canBeEnchantedWith(stack, enchantment, context);
	}

	@Override
	public boolean method_7878(class_1799 stack, class_1799 repairMaterial) {
		return repairMaterial.method_31573(RelicRepairMaterials.AEGISLASH);
	}

	@Override
	public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
		// Always reports the hit as registered.
		return true;
	}

	@Override
	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
		// Durability is charged to the main-hand slot. The sound passes no player, so everyone
		// nearby hears it, including the attacker.
		stack.method_7970(1, attacker, class_1304.field_6173);
		if (!attacker.method_37908().field_9236)
			attacker.method_37908().method_8396(null, target.method_24515(), ModSounds.AEGIS_IMPACT,
				attacker.method_5634(), 0.8F, 1.0F);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		tooltip.add(RelicTooltip.line("aegis_strike", RelicTooltip.word("shield_strike", RelicTooltip.STEEL)));
		tooltip.add(RelicTooltip.line("aegis_throw", RelicTooltip.word("ricochet", RelicTooltip.STEEL)));
		tooltip.add(RelicTooltip.line("aegis_parry", RelicTooltip.word("weakness", RelicTooltip.GHOST)));
		tooltip.add(RelicTooltip.line("aegis_loyalty", RelicTooltip.word("loyalty", RelicTooltip.GHOST)));
	}
}
