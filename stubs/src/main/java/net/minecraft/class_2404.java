// Stand-in for Minecraft's FluidBlock: a block whose state is a source of its fluid.
package net.minecraft;

public class class_2404 extends class_2248 {
	protected final class_3611 field_11279;
	public class_2404(class_3611 fluid, class_4970.class_2251 settings) { super(settings); this.field_11279 = fluid; }
	@Override protected class_3610 method_9545(class_2680 state) { return field_11279.method_15785(); }
	@Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
}
