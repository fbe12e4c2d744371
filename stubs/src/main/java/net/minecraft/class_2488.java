// Stand-in for Minecraft's SnowBlock: 1 to 8 layers, shaped by the layer count.
package net.minecraft;

public class class_2488 extends class_2248 {
	public static final class_2758 field_11518 = class_2741.field_12536;
	public class_2488(class_4970.class_2251 settings) { super(settings); }
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11518); }
	@Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1081(0, 0, 0, 1, state.method_11654(field_11518) * 2 / 16.0, 1); }
	@Override protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1081(0, 0, 0, 1, (state.method_11654(field_11518) - 1) * 2 / 16.0, 1); }
	@Override protected boolean method_9616(class_2680 state, class_1750 context) {
		int layers = state.method_11654(field_11518);
		if (context.method_8041().method_31574(method_8389()) && layers < 8) return !context.method_7717() || context.method_8038() == class_2350.field_11036;
		return layers == 1;
	}
}
