// Stand-in for Minecraft's held item feature renderer (a mixin target here): draws nothing.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
	public class_989(class_3883<T, M> context) { super(context); }
	@Override public void method_4199(class_4587 matrices, class_4597 vertices, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {}
}
