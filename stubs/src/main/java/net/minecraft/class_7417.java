// Stand-in for Minecraft's TextContent: the text's own content (literal or translatable).
package net.minecraft;

public interface class_7417 {
	// Plain string of this content alone (no language lookup).
	String asString();
}
