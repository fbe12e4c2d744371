// Stand-in for Minecraft's FarmlandBlock: a slightly sunken soil block.
package net.minecraft;

public class class_2344 extends class_2248 {
	public class_2344(class_4970.class_2251 settings) { super(settings); }
	@Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1081(0, 0, 0, 1, 15 / 16.0, 1); }
}
