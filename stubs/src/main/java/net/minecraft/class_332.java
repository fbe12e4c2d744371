// Stand-in for Minecraft's draw context: a matrix stack, the scaled window size and a log of what would be drawn.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
	private final class_4587 matrices = new class_4587();
	private final class_4597 consumers;
	private final int width, height;
	/** Each draw call as a list: kind, then its arguments. */
	public final List<List<Object>> drawn = new ArrayList<>();

	public class_332(int scaledWidth, int scaledHeight, class_4597 consumers) { width = scaledWidth; height = scaledHeight; this.consumers = consumers; }

	private void log(Object... parts) { drawn.add(List.of(parts)); }
	public int method_51421() { return width; }
	public int method_51443() { return height; }
	public class_4587 method_51448() { return matrices; }
	public class_4597 method_51450() { return consumers; }
	public void method_51422(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }
	/**
	 * None of these calls renders anything: each only appends to drawn, unlike Minecraft's
	 * DrawContext, which draws it.
	 */
	public void method_25294(int x1, int y1, int x2, int y2, int color) { log("fill", x1, y1, x2, y2, color); }
	public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
		log("text", text.getString(), x, y, color, shadow);
		return x + font.method_27525(text) + (shadow ? 1 : 0);
	}
	public int method_25303(class_327 font, String text, int x, int y, int color) {
		log("text", text, x, y, color, true);
		return x + font.method_1727(text) + 1;
	}
	public void method_51427(class_1799 stack, int x, int y) { log("item", stack, x, y); }
	public void method_51431(class_327 font, class_1799 stack, int x, int y) { log("item_overlay", stack, x, y); }
	public void method_52708(class_2960 sprite, int texW, int texH, int u, int v, int x, int y, int w, int h) { log("sprite", sprite, x, y, w, h, u, v); }
	public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v, int regionW, int regionH, int texW, int texH) { log("texture", texture, x, y, w, h); }
}
