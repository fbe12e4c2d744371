// Stand-in for Minecraft's player model parts (only the sleeves the mod reads).
package net.minecraft;

public enum class_1664 {
	field_7568, field_7570;
}
