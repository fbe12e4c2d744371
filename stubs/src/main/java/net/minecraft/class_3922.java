// Stand-in for Minecraft's CampfireBlock: facing and lit (lit by default).
package net.minecraft;

public class class_3922 extends class_2248 {
	public static final class_2746 field_17352 = class_2741.field_12548;
	public class_3922(class_4970.class_2251 settings) { super(settings); method_9590(method_9564().method_11657(field_17352, true)); }
	/**
	 * Only facing and lit exist in this stub, unlike Minecraft's campfire, which also has
	 * signal_fire and waterlogged.
	 */
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(class_2741.field_12481, field_17352); }
	@Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1081(0, 0, 0, 1, 7 / 16.0, 1); }
}
