// Stand-in for Minecraft's EnchantmentHelper: enchantment levels and the effect values this mod reads.
package net.minecraft;

public final class class_1890 {
	public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
		return stack.method_57825(class_9334.field_49633, class_9304.field_49385).method_57536(enchantment);
	}
	/** Smash damage per fallen block: the base plus Density's 0.5 per level. */
	public static float method_60160(class_3218 world, class_1799 stack, class_1297 target, class_1282 source, float base) {
		float v = base;
		class_9304 ench = stack.method_57825(class_9334.field_49633, class_9304.field_49385);
		for (class_6880<class_1887> e : ench.method_57534()) if (e.method_40225(class_1893.field_50157)) v += 0.5F * ench.method_57536(e);
		return v;
	}
}
