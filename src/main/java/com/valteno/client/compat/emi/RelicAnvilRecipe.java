/*
 * Builds one EMI anvil-repair display for a relic item and one repair material. The constructor
 * does all the work: it makes a half-damaged input stack, works out how much one material
 * restores, derives the repaired output, and builds an id unique to the item and material pair.
 * The remaining methods only pass those fixed values to EMI and lay them out in a 134×36 panel,
 * with the restore amount as text underneath.
 */
package com.valteno.client.compat.emi;

import com.valteno.ValteNo;
import com.valteno.registry.ModItems;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Dynamic EMI anvil repair recipe for a relic and one of its repair materials. */
@Environment(EnvType.CLIENT)
public final class RelicAnvilRecipe implements EmiRecipe {
    private final class_2960 id;
    private final EmiStack damaged;
    private final EmiStack material;
    private final EmiStack repaired;
    /**
     * Durability points one material restores, fixed at construction and shown as the bottom text.
     */
    private final int restored;

    public RelicAnvilRecipe(class_1792 item, class_1792 ingredient) {
        class_1799 before = item.method_7854();
        // Starts the example at half of max durability, so there is damage to repair; e.g. max 250
        // gives damage 125.
        before.method_7974(before.method_7936() / 2);
        // One specific item and material pairing restores a flat 8. Every other pairing restores a
        // quarter of max durability, using integer division, e.g. 250 / 4 = 62.
        restored = item == ModItems.SPIDOPS_WEB_LAUNCHER && ingredient == class_1802.field_8276 ? 8 : before.method_7936() / 4;
        class_1799 after = before.method_7972();
        // Clamped at zero so a repair larger than the current damage gives a fully repaired stack;
        // e.g. 125 - 62 leaves damage 63.
        after.method_7974(Math.max(0, before.method_7919() - restored));
        damaged = EmiStack.of(before);
        material = EmiStack.of(ingredient);
        repaired = EmiStack.of(after);
        class_2960 materialId = class_7923.field_41178.method_10221(ingredient);
        // Uses the relic's path plus the material's namespace and path, so materials with equal
        // paths from different namespaces still get distinct ids.
        id = ValteNo.id("/anvil_repair/" + class_7923.field_41178.method_10221(item).method_12832() + "/" + materialId.method_12836() + "/" + materialId.method_12832());
    }

    @Override
    public class_2960 getId() {
        return id;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return VanillaEmiRecipeCategories.ANVIL_REPAIRING;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return List.of(damaged, material);
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(repaired);
    }

    @Override
    public boolean supportsRecipeTree() {
        return false;
    }

    @Override
    public int getDisplayWidth() {
        return 134;
    }

    @Override
    public int getDisplayHeight() {
        return 36;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.addSlot(damaged, 0, 0);
        widgets.addTexture(EmiTexture.PLUS, 28, 3);
        widgets.addSlot(material, 50, 0);
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 78, 1);
        widgets.addSlot(repaired, 116, 0).recipeContext(this);
        widgets.addText(class_2561.method_43469("emi.cobblemon_relics.repair_amount", restored), 0, 26, 0x404040, false);
    }
}
