// Stand-in for Minecraft's StackReference: a readable and writable stack holder (e.g. the cursor).
package net.minecraft;

public interface class_5630 {
	class_1799 method_32327();

	boolean method_32332(class_1799 stack);
}
