// Stand-in for Minecraft's block model renderer: baked models carry no quads here, so nothing is emitted.
package net.minecraft;

public class class_778 {
	public void method_3367(class_4587.class_4665 entry, class_4588 vertices, class_2680 state, class_1087 model, float r, float g, float b, int light, int overlay) {}
}
