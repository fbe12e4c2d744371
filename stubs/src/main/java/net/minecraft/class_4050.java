// Stand-in for Minecraft's EntityPose (only STANDING is used).
package net.minecraft;

public enum class_4050 {
	field_18076
}
