// Stand-in for Minecraft's block render manager: hands out the block model renderer; drawing is a no-op.
package net.minecraft;

public class class_776 {
	private final class_778 modelRenderer = new class_778();

	public class_778 method_3350() { return modelRenderer; }
	public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertices, int light, int overlay) {}
}
