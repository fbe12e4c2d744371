// Stand-in for Minecraft's DefaultAttributeContainer: the base attribute values an entity type starts with.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_5132 {
	private final Map<class_6880<class_1320>, class_1324> instances;

	public class_5132(Map<class_6880<class_1320>, class_1324> instances) { this.instances = Map.copyOf(instances); }

	private class_1324 require(class_6880<class_1320> attribute) {
		class_1324 i = instances.get(attribute);
		if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
		return i;
	}

	public double method_26864(class_6880<class_1320> attribute) { return require(attribute).method_6194(); }
	public boolean method_27310(class_6880<class_1320> attribute) { return instances.containsKey(attribute); }

	public class_1324 method_26866(Consumer<class_1324> updateCallback, class_6880<class_1320> attribute) {
		class_1324 base = instances.get(attribute);
		if (base == null) return null;
		class_1324 copy = new class_1324(attribute, updateCallback);
		copy.method_26831(base);
		return copy;
	}

	public static class_5133 method_26861() { return new class_5133(); }

	public static class class_5133 {
		private final Map<class_6880<class_1320>, class_1324> instances = new HashMap<>();

		private class_1324 checkedAdd(class_6880<class_1320> attribute) {
			// The callback never refuses a change, so defaults stay editable after building,
			// unlike Minecraft, whose built defaults throw when changed.
			class_1324 i = new class_1324(attribute, a -> {});
			instances.put(attribute, i);
			return i;
		}

		public class_5133 method_26867(class_6880<class_1320> attribute) { checkedAdd(attribute); return this; }
		public class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) { checkedAdd(attribute).method_6192(baseValue); return this; }
		public class_5132 method_26866() { return new class_5132(instances); }
	}
}
