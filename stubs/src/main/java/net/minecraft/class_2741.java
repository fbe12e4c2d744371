// Stand-in for Minecraft's shared block state properties: only those this mod reads.
package net.minecraft;

public class class_2741 {
	public static final class_2746 field_12548 = class_2746.method_11825("lit");
	public static final class_2753 field_12481 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
	public static final class_2758 field_12536 = class_2758.method_11867("layers", 1, 8);
}
