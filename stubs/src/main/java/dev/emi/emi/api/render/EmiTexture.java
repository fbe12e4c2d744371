// Stand-in for EMI's texture region (texture id, u, v, width, height).
package dev.emi.emi.api.render;

import net.minecraft.class_2960;

/**
 * Unlike EMI's texture, this stub has no render method, so it draws nothing.
 */
public class EmiTexture {
	private static final class_2960 WIDGETS = class_2960.method_60655("emi", "textures/gui/widgets.png");
	public static final EmiTexture EMPTY_ARROW = new EmiTexture(WIDGETS, 44, 0, 24, 17);
	public static final EmiTexture PLUS = new EmiTexture(WIDGETS, 82, 0, 13, 13);
	public final class_2960 texture;
	public final int u, v, width, height;

	public EmiTexture(class_2960 texture, int u, int v, int width, int height) {
		this.texture = texture; this.u = u; this.v = v; this.width = width; this.height = height;
	}
}
