// Stand-in for Minecraft's living entity renderer: keeps its model and its shadow radius.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
	protected M field_4737;

	public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) { super(ctx); field_4737 = model; field_4673 = shadowRadius; }
	@Override public M method_4038() { return field_4737; }
}
