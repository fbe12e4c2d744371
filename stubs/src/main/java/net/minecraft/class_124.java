// Stand-in for Minecraft's Formatting: the colors and modifiers this mod uses.
package net.minecraft;

public enum class_124 {
	field_1080('7', 0xAAAAAA), // GRAY
	field_1056('o', null); // ITALIC

	final char code; // formatting code, kept for toString
	final Integer color;

	class_124(char code, Integer color) { this.code = code; this.color = color; }

	@Override public String toString() { return "\u00a7" + code; }
}
