// Stand-in for Minecraft's RecipeType: a named kind of recipe.
package net.minecraft;

public interface class_3956<T> {
	class_3956<class_3861> field_17546 = method_17726("smelting");
	private static <T> class_3956<T> method_17726(String id) { return new class_3956<>() { @Override public String toString() { return id; } }; }
}
