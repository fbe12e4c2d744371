// Stand-in for Minecraft's PlainTextContent: a literal string.
package net.minecraft;

public interface class_8828 extends class_7417 {
	record class_2585(String comp_737) implements class_8828 {
		@Override public String asString() { return comp_737; }
	}
}
