/*
 * A shield with enchantability 15 that accepts one enchantment beyond the shield defaults and
 * repairs only with a tagged material. Its tooltip adds three lines: two with a highlighted
 * keyword and a plain closing line.
 */
package com.valteno.item;

import java.util.List;

import net.fabricmc.fabric.api.item.v1.EnchantingContext;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_1836;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_6880;

public final class BastiodonShieldItem extends class_1819 {

	public BastiodonShieldItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public int method_7837() { return 15; }

	@Override
	public boolean canBeEnchantedWith(class_1799 stack, class_6880<class_1887> enchantment,
			EnchantingContext context) {
		// The extra enchantment is allowed in addition to whatever the default shield rules
		// permit.
		return enchantment.method_40225(class_1893.field_50157) || super.canBeEnchantedWith(stack, enchantment, context);
	}

	@Override
	public boolean method_7878(class_1799 stack, class_1799 repairMaterial) {
		return repairMaterial.method_31573(RelicRepairMaterials.BASTIODON);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		tooltip.add(RelicTooltip.line("bastiodon_shield", RelicTooltip.word("parry", RelicTooltip.STEEL)));
		tooltip.add(RelicTooltip.line("bastiodon_slam", RelicTooltip.word("slam", RelicTooltip.ROCK)));
		tooltip.add(RelicTooltip.line("bastiodon_slam_safe"));
	}
}
