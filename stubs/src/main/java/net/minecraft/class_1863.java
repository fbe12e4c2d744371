// Stand-in for Minecraft's RecipeManager: recipes by type, in registration order; first match wins.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_1863 {
	private final Map<class_3956<?>, List<class_8786<?>>> recipes = new LinkedHashMap<>();

	/** Game-data loading stand-in: adds a recipe of the given type (tests register smelting recipes here). */
	public <T extends class_1860<?>> void register(class_3956<T> type, class_8786<T> entry) { recipes.computeIfAbsent(type, t -> new ArrayList<>()).add(entry); }

	@SuppressWarnings("unchecked")
	public <I, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
		for (class_8786<?> e : recipes.getOrDefault(type, List.of())) if (((T) e.comp_1933()).method_8115(input, world)) return Optional.of((class_8786<T>) e);
		return Optional.empty();
	}


	public static <I, T extends class_1860<I>> class_7266<I, T> method_42302(class_3956<T> type) {
		return (input, world) -> world.method_8433().method_8132(type, input, world);
	}

	public interface class_7266<I, T extends class_1860<I>> {
		Optional<class_8786<T>> method_42303(I input, class_1937 world);
	}
}
