// Stand-in for Minecraft's MovementType (only SELF is used).
package net.minecraft;

public enum class_1313 {
	field_6308
}
