// Stand-in for Minecraft's ZombieEntity: zombie attributes; undead, so poison does not take.
package net.minecraft;

public class class_1642 extends class_1588 {
	public class_1642(class_1299<? extends class_1642> type, class_1937 world) { super(type, world); }
	public class_1642(class_1937 world) { this(class_1299.field_6051, world); }

	/**
	 * Omits the zombie reinforcement-chance attribute that Minecraft's zombie attribute builder
	 * adds.
	 */
	public static class_5132.class_5133 method_26940() {
		return class_1588.method_26918().method_26868(class_5134.field_23717, 35.0).method_26868(class_5134.field_23719, 0.23F)
			.method_26868(class_5134.field_23721, 3.0).method_26868(class_5134.field_23724, 2.0);
	}

	public boolean method_6049(class_1293 effect) { return !effect.method_55654(class_1294.field_5899) && super.method_6049(effect); }
}
