// Stand-in for Minecraft's item frame renderer (a mixin target here).
package net.minecraft;

public class class_915<T extends class_1533> extends class_897<T> {
	public class_915(class_5617.class_5618 ctx) { super(ctx); }
	@Override public class_2960 method_3931(T entity) { return class_1059.field_5275; }
}
