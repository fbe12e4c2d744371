// Stand-in for Minecraft's SmeltingRecipe: ingredient, result, experience and cooking time.
package net.minecraft;

public class class_3861 implements class_1860<class_9696> {
	private final class_1856 ingredient;
	private final class_1799 result;
	private final float experience;
	private final int cookingTime;
	public class_3861(class_1856 ingredient, class_1799 result, float experience, int cookingTime) { this.ingredient = ingredient; this.result = result; this.experience = experience; this.cookingTime = cookingTime; }
	@Override public boolean method_8115(class_9696 input, class_1937 world) { return ingredient.test(input.comp_2677()); }
	public class_1799 method_59982(class_9696 input, class_7225.class_7874 lookup) { return result.method_7972(); }
	public int method_8167() { return cookingTime; }
}
