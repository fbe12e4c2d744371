// Stand-in for Minecraft's GameEvent: only the events this mod emits.
package net.minecraft;

public record class_5712(int comp_1234) {
	public static final class_6880<class_5712> field_28738 = class_6880.method_40223(new class_5712(16));
}
