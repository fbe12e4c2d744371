// Stand-in for EMI's registry: keeps the recipes it is given and removes those a predicate matches.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_2960;

public class EmiRegistry {
	/** Recipes currently registered, in the order they were added. */
	public final List<EmiRecipe> recipes = new ArrayList<>();

	public EmiRegistry() {}

	public void addRecipe(EmiRecipe recipe) { recipes.add(recipe); }

	public void removeRecipes(Predicate<EmiRecipe> predicate) { recipes.removeIf(predicate); }

	/** Adds one of EMI's generated anvil repair recipes under the given id, as EMI does before plugins run. */
	public EmiRecipe addGenericRepair(class_2960 id, EmiStack tool, EmiStack material) {
		EmiRecipe r = new EmiRecipe() {
			public class_2960 getId() { return id; }
			public EmiRecipeCategory getCategory() { return VanillaEmiRecipeCategories.ANVIL_REPAIRING; }
			public List<EmiIngredient> getInputs() { return List.of(tool, material); }
			public List<EmiStack> getOutputs() { return List.of(tool); }
			public int getDisplayWidth() { return 125; }
			public int getDisplayHeight() { return 18; }
			public void addWidgets(WidgetHolder widgets) {}
		};
		addRecipe(r);
		return r;
	}
}
