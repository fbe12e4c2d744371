// Stand-in for Minecraft's text renderer: widths from the default font's glyph advances.
package net.minecraft;

public class class_327 {

	public int method_1727(String text) {
		int w = 0;
		for (int i = 0; i < text.length(); i++) w += advance(text.charAt(i));
		return w;
	}

	public int method_27525(class_2561 text) { return method_1727(text.getString()); }

	private static int advance(char c) {
		return switch (c) {
			case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
			case 'l', '`' -> 3;
			case 'I', 't', '[', ']', '"', '(', ')', '{', '}', '*', ' ' -> 4;
			case 'f', 'k', '<', '>' -> 5;
			case '@', '~' -> 7;
			default -> 6;
		};
	}
}
