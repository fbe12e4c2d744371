// Stand-in for Minecraft's Ingredient: matches stacks by item list or item tag.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public final class class_1856 implements Predicate<class_1799> {
	public static final class_1856 field_9017 = new class_1856(null, List.of());
	private final class_6862<class_1792> tag;
	private final List<class_1792> items;

	private class_1856(class_6862<class_1792> tag, List<class_1792> items) { this.tag = tag; this.items = items; }

	public static class_1856 method_8106(class_6862<class_1792> tag) { return new class_1856(tag, List.of()); }
	public static class_1856 method_8091(class_1935... items) {
		List<class_1792> list = Arrays.stream(items).map(class_1935::method_8389).filter(i -> i != class_1802.field_8162).toList();
		return list.isEmpty() ? field_9017 : new class_1856(null, list);
	}

	@Override public boolean test(class_1799 stack) {
		// An empty stack never matches here, even for the empty ingredient, while the game's empty
		// ingredient matches exactly an empty stack.
		if (stack == null || stack.method_7960()) return false;
		return tag != null ? stack.method_31573(tag) : items.contains(stack.method_7909());
	}
	public class_1799[] method_8105() {
		List<class_1799> out = new ArrayList<>();
		if (tag != null) for (class_6880<class_1792> e : class_7923.field_41178.method_40286(tag)) out.add(new class_1799(e.comp_349()));
		else for (class_1792 i : items) out.add(new class_1799(i));
		return out.toArray(class_1799[]::new);
	}
	@Override public boolean equals(Object o) { return o instanceof class_1856 i && java.util.Objects.equals(tag, i.tag) && items.equals(i.items); }
	@Override public int hashCode() { return java.util.Objects.hash(tag, items); }
	@Override public String toString() { return tag != null ? "Ingredient[#" + tag.comp_327() + "]" : "Ingredient" + items; }
}
