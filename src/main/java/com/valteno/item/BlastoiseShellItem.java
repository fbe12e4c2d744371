/*
 * Chest armor built on ModArmorMaterials.BLASTOISE and slot class_1738.class_8051.field_41935. It
 * repairs with any stack that method_31573 matches against RelicRepairMaterials.BLASTOISE, and its
 * tooltip adds two lines.
 */
package com.valteno.item;

import com.valteno.registry.ModArmorMaterials;

import java.util.List;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Chest armor. JetpackController and ShellProtection look for it in the chest slot.
 */
public final class BlastoiseShellItem extends class_1738 {

	@Override
	public boolean method_7878(class_1799 stack, class_1799 repairMaterial) {
		return repairMaterial.method_31573(RelicRepairMaterials.BLASTOISE);
	}

	public BlastoiseShellItem(class_1792.class_1793 settings) {
		super(ModArmorMaterials.BLASTOISE, class_1738.class_8051.field_41935, settings);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		// The inherited lines come first. The jetpack and rear-guard lines go below them, each
		// with one word styled RelicTooltip.WATER.
		super.method_7851(stack, context, tooltip, type);
		tooltip.add(RelicTooltip.line("blastoise_jetpack", RelicTooltip.word("jetpack", RelicTooltip.WATER)));
		tooltip.add(RelicTooltip.line("blastoise_guard", RelicTooltip.word("rear_guard", RelicTooltip.WATER)));
	}
}
