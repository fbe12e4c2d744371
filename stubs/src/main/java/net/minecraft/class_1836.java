// Stand-in for Minecraft's TooltipType: basic or advanced (F3+H) tooltips, creative or not.
package net.minecraft;

public interface class_1836 {
	class_1836 field_41070 = new class_1837(false, false);

	record class_1837(boolean comp_2411, boolean comp_2412) implements class_1836 {
	}
}
