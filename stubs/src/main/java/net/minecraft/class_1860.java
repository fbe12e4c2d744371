// Stand-in for Minecraft's Recipe: whether an input matches.
package net.minecraft;

public interface class_1860<I> {
	boolean method_8115(I input, class_1937 world);
}
