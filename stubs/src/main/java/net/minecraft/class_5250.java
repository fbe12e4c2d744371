// Stand-in for Minecraft's MutableText: content, style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private final class_7417 content;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	private class_5250(class_7417 content) { this.content = content; }
	public static class_5250 method_43477(class_7417 content) { return new class_5250(content); }

	@Override public class_7417 method_10851() { return content; }
	@Override public List<class_2561> method_10855() { return siblings; }
	public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
	public class_5250 method_27694(UnaryOperator<class_2583> op) { return method_10862(op.apply(style)); }
	public class_5250 method_27692(class_124 f) { return method_10862(style.method_27703(f)); }

	@Override public boolean equals(Object o) { return this == o || o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style) && siblings.equals(t.siblings); }
	@Override public int hashCode() { return java.util.Objects.hash(content, style, siblings); }
	@Override public String toString() { return "Text{" + content + (siblings.isEmpty() ? "" : ", siblings=" + siblings) + ", " + style + "}"; }
}
