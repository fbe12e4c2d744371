/*
 * A helmet of the EISCUE armour material that repairs only with a tagged material. On every
 * inventory tick, whether or not it is worn or selected, it runs the default armour behaviour and
 * then lets IceFaceProtection.recover update the stack. Its tooltip keeps the default lines and
 * adds two.
 */
package com.valteno.item;

import com.valteno.armor.IceFaceProtection;
import com.valteno.registry.ModArmorMaterials;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

public final class EiscueHelmetItem extends class_1738 {

	@Override
	public boolean method_7878(class_1799 stack, class_1799 repairMaterial) {
		return repairMaterial.method_31573(RelicRepairMaterials.EISCUE);
	}

	public EiscueHelmetItem(class_1792.class_1793 settings) {
		super(ModArmorMaterials.EISCUE, class_1738.class_8051.field_41934, settings);
	}

	@Override public void method_7888(class_1799 stack, class_1937 world, class_1297 owner, int slot, boolean selected) {
		super.method_7888(stack, world, owner, slot, selected);
		// Called after the default tick so recovery works on the stack as the default tick left
		// it.
		IceFaceProtection.recover(stack, world, owner);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		super.method_7851(stack, context, tooltip, type);
		tooltip.add(RelicTooltip.line("ice_face", RelicTooltip.word("ice_face", RelicTooltip.ICE)));
		tooltip.add(RelicTooltip.line("ice_recharge", RelicTooltip.word("recovery", RelicTooltip.ICE)));
	}
}
