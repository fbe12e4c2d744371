// Stand-in for EMI's recipe category: an id.
package dev.emi.emi.api.recipe;

import net.minecraft.class_2960;

public class EmiRecipeCategory {
	public final class_2960 id;
	public EmiRecipeCategory(class_2960 id) { this.id = id; }
	@Override public String toString() { return "EmiRecipeCategory{" + id + "}"; }
}
