// Stand-in for EMI's vanilla recipe categories (only anvil repairing).
package dev.emi.emi.api.recipe;

import net.minecraft.class_2960;

public final class VanillaEmiRecipeCategories {
	public static final EmiRecipeCategory ANVIL_REPAIRING = new EmiRecipeCategory(class_2960.method_60655("minecraft", "anvil_repairing"));
}
