// Stand-in for Minecraft's Style: the color and italic flag this mod sets (null = unset).
package net.minecraft;

public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null);
	private final class_5251 color;
	private final Boolean italic;

	private class_2583(class_5251 color, Boolean italic) { this.color = color; this.italic = italic; }

	public class_2583 method_36139(int rgb) { return new class_2583(class_5251.method_27717(rgb), italic); }
	// withFormatting: a color formatting sets the color, ITALIC sets the italic flag.
	public class_2583 method_27703(class_124 f) { return f.color != null ? new class_2583(class_5251.method_27717(f.color), italic) : new class_2583(color, f == class_124.field_1056 ? Boolean.TRUE : italic); }

	@Override public boolean equals(Object o) { return o instanceof class_2583 s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(italic, s.italic); }
	@Override public int hashCode() { return java.util.Objects.hash(color, italic); }
	@Override public String toString() { return "Style{color=" + (color == null ? null : String.format("#%06X", color.rgb())) + ", italic=" + italic + "}"; }
}
