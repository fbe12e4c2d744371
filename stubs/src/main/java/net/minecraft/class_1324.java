// Stand-in for Minecraft's EntityAttributeInstance: base value plus modifiers applied by operation.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1324 {
	private final class_6880<class_1320> type;
	private final Consumer<class_1324> updateCallback;
	private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
	private double baseValue;

	public class_1324(class_6880<class_1320> type, Consumer<class_1324> updateCallback) {
		this.type = type; this.updateCallback = updateCallback; this.baseValue = type.comp_349().method_6169();
	}

	public void method_6192(double value) { if (value != baseValue) { baseValue = value; updateCallback.accept(this); } }

	/**
	 * A modifier whose id is already present replaces the old one here; Minecraft throws
	 * IllegalArgumentException instead.
	 */
	public void method_55696(class_1322 modifier) { modifiers.put(modifier.comp_2447(), modifier); updateCallback.accept(this); }

	public boolean method_6200(class_2960 id) {
		boolean removed = modifiers.remove(id) != null;
		if (removed) updateCallback.accept(this);
		return removed;
	}

	public double method_6194() {
		double base = baseValue;
		for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
		double value = base;
		for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += base * m.comp_2449();
		for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
		return type.comp_349().method_6165(value);
	}

	public void method_26831(class_1324 other) {
		baseValue = other.baseValue;
		modifiers.clear();
		modifiers.putAll(other.modifiers);
		updateCallback.accept(this);
	}
}
