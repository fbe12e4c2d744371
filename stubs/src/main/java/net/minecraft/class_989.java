// Stand-in for Minecraft's held item feature renderer (a mixin target here): draws nothing.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
	public class_989(class_3883<T, M> context) { super(context); }
	@Override public void method_4199(class_4587 matrices, class_4597 vertices, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {}
	protected void method_4192(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm, class_4587 matrices, class_4597 vertices, int light) {}
}
