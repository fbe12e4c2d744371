/*
 * Registers relic anvil-repair displays with EMI. First it removes EMI's own material-repair
 * entries under the relics path. Then, for each repair rule whose item can take damage, it
 * resolves the rule's material tag to items and keeps those the item's own repair check accepts
 * for its default stack. It adds one RelicAnvilRecipe per kept material, in registry-id order.
 */
package com.valteno.client.compat.emi;

import com.valteno.item.RelicRepairMaterials;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

import java.util.Comparator;
import java.util.stream.StreamSupport;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Replaces EMI's generated material repair recipes for relics with the tag materials the anvil accepts. */
@Environment(EnvType.CLIENT)
public final class RelicsEmiPlugin implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        registry.removeRecipes(recipe -> isVanillaMaterialRepair(recipe.getId()));
        for (RelicRepairMaterials.Rule rule : RelicRepairMaterials.rules()) {
            class_1799 relic = rule.item().method_7854();
            // Items that cannot take damage are skipped, since the display needs a damaged input
            // stack.
            if (!relic.method_7963()) continue;
            // distinct drops an item listed more than once by the tag, and sorting by the id
            // string keeps the display order the same on every load.
            StreamSupport.stream(class_7923.field_41178.method_40286(rule.materials()).spliterator(), false)
                    .map(class_6880::comp_349)
                    .distinct()
                    .filter(material -> rule.item().method_7878(relic, material.method_7854()))
                    .sorted(Comparator.comparing(material -> class_7923.field_41178.method_10221(material).toString()))
                    .forEach(material -> registry.addRecipe(new RelicAnvilRecipe(rule.item(), material)));
        }
    }

    /**
     * Returns false for a null id rather than throwing, since the predicate is applied to whatever
     * ids EMI passes in.
     */
    public static boolean isVanillaMaterialRepair(class_2960 id) {
        return id != null && id.method_12836().equals("emi")
                && id.method_12832().startsWith("/anvil/repairing/material/cobblemon_relics/");
    }
}
