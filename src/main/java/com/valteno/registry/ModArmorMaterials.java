/*
 * Registers two armor materials that share one base material's stats and differ only in their
 * repair ingredient, each resolved from a relic tag. Both are registered when the class first
 * initializes.
 */
package com.valteno.registry;

import com.valteno.ValteNo;
import com.valteno.item.RelicRepairMaterials;

import net.minecraft.class_1740;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModArmorMaterials {
    public static final class_6880<class_1741> BLASTOISE = withRepair("blastoise", RelicRepairMaterials.BLASTOISE);
    public static final class_6880<class_1741> EISCUE = withRepair("eiscue", RelicRepairMaterials.EISCUE);

    // Copies the base material's stats and swaps in the relic's repair ingredient
    private static class_6880<class_1741> withRepair(String name, class_6862<class_1792> tag) {
        class_1741 base = class_1740.field_7892.comp_349();
        // The ingredient is wrapped in a supplier, so RelicRepairMaterials.ingredient runs only
        // when the repair ingredient is asked for, not at registration.
        return class_2378.method_47985(class_7923.field_48976, ValteNo.id(name), new class_1741(
            base.comp_2298(), base.comp_2299(), base.comp_2300(), () -> RelicRepairMaterials.ingredient(tag),
            base.comp_2302(), base.comp_2303(), base.comp_2304()));
    }
    private ModArmorMaterials() {}
}
