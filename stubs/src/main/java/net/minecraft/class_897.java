// Stand-in for Minecraft's entity renderer base: shadow fields, frustum test and light lookup; nothing is drawn.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
	protected final class_898 field_4676;
	protected float field_4673; // shadow radius

	protected class_897(class_5617.class_5618 ctx) { field_4676 = ctx.method_32166(); }

	public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
		return frustum.method_23093(entity.method_5829().method_1014(0.5));
	}
	public abstract class_2960 method_3931(T entity);
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) {}
	/** Offset of the drawn model from the entity position. */
	public class_243 method_23169(T entity, float tickDelta) { return class_243.field_1353; }
}
