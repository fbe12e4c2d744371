// Stand-in for Minecraft's StatusEffect: category, color, per-tick hooks and attribute modifiers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1291 {
	private final class_4081 category;
	private final int color;
	private final Map<class_6880<class_1320>, Modifier> attributeModifiers = new LinkedHashMap<>();

	protected class_1291(class_4081 category, int color) { this.category = category; this.color = color; }

	/** Whether {@link #method_5572} runs this tick (duration left, amplifier). */
	public boolean method_5552(int duration, int amplifier) { return false; }

	/** Per-tick effect; returning false removes the effect. */
	public boolean method_5572(class_1309 entity, int amplifier) { return true; }

	public void method_58614(class_1309 entity, int amplifier) {}

	public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
		attributeModifiers.put(attribute, new Modifier(id, amount, operation));
		return this;
	}

	/** Adds this effect's attribute modifiers, scaled by amplifier + 1. */
	public void method_52520(class_5131 attributes, int amplifier) {
		attributeModifiers.forEach((attribute, m) -> {
			class_1324 i = attributes.method_26842(attribute);
			if (i != null) { i.method_6200(m.id); i.method_55696(new class_1322(m.id, m.amount * (amplifier + 1), m.operation)); }
		});
	}

	/** Removes this effect's attribute modifiers. */
	public void method_5562(class_5131 attributes) {
		attributeModifiers.forEach((attribute, m) -> {
			class_1324 i = attributes.method_26842(attribute);
			if (i != null) i.method_6200(m.id);
		});
	}

	private record Modifier(class_2960 id, double amount, class_1322.class_1323 operation) {}
}
