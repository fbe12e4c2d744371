// Stand-in for Minecraft's Unit: the single value of marker components.
package net.minecraft;

public enum class_3902 {
	field_17274
}
