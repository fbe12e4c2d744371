// Stand-in for Minecraft's abstract zombie model (a mixin target only).
package net.minecraft;

public abstract class class_3968<T extends class_1588> extends class_572<T> {
	protected class_3968(class_630 root) { super(root); }
}
