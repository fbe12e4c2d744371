/*
 * Tool material that copies every stat from a base material and swaps only the repair ingredient
 * for one built from an item tag.
 */
package com.valteno.item;

import net.minecraft.class_1792;
import net.minecraft.class_1832;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_6862;

public record TaggedRepairToolMaterial(
        class_1832 base,
        class_6862<class_1792> repairTag
) implements class_1832 {
    @Override
    public int method_8025() {
        return base.method_8025();
    }

    @Override
    public float method_8027() {
        return base.method_8027();
    }

    @Override
    public float method_8028() {
        return base.method_8028();
    }

    @Override
    public class_6862<class_2248> method_58419() {
        return base.method_58419();
    }

    @Override
    public int method_8026() {
        return base.method_8026();
    }

    @Override
    public class_1856 method_8023() {
        // The ingredient is built on each call, so an empty tag gives the empty ingredient and no
        // item repairs this tool through it.
        return RelicRepairMaterials.ingredient(repairTag);
    }
}
