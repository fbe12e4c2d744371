// Stand-in for Minecraft's native image: a real pixel array (ABGR ints), read from PNG through javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	private final int width, height;
	private int[] pixels;

	/**
	 * useStb is ignored and pixels always start zeroed on the Java heap, while Minecraft allocates
	 * native memory and zero-fills it only when useStb is true.
	 */
	public class_1011(int width, int height, boolean useStb) { this.width = width; this.height = height; pixels = new int[width * height]; }

	public static class_1011 method_4309(InputStream in) throws IOException {
		BufferedImage img = ImageIO.read(in);
		if (img == null) throw new IOException("Not a readable image");
		class_1011 out = new class_1011(img.getWidth(), img.getHeight(), false);
		for (int y = 0; y < out.height; y++) for (int x = 0; x < out.width; x++) out.pixels[y * out.width + x] = swap(img.getRGB(x, y));
		return out;
	}
	private static int swap(int c) { return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF; }
	private int index(int x, int y) {
		if (pixels == null) throw new IllegalStateException("Image is not allocated.");
		if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(%s, %s) outside of image bounds (%s, %s)".formatted(x, y, width, height));
		return y * width + x;
	}
	public int method_4307() { return width; }
	public int method_4323() { return height; }
	public int method_4315(int x, int y) { return pixels[index(x, y)]; }
	public void method_4305(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }
	@Override public void close() { pixels = null; }
}
