// Stand-in for EMI's slot widget: the shown ingredient and the recipe it belongs to.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget extends Widget {
	public final EmiIngredient stack;
	public EmiRecipe recipe;

	public SlotWidget(EmiIngredient stack, int x, int y) { super(x, y); this.stack = stack; }

	public SlotWidget recipeContext(EmiRecipe recipe) { this.recipe = recipe; return this; }
}
