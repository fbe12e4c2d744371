// Stand-in for Minecraft's item entity renderer.
package net.minecraft;

public class class_916 extends class_897<class_1542> {
	public class_916(class_5617.class_5618 ctx) { super(ctx); field_4673 = 0.15F; }
	@Override public class_2960 method_3931(class_1542 entity) { return class_1059.field_5275; }
}
