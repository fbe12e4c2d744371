// Stand-in for Minecraft's SpawnReason: the reasons a mob spawn can have (only those used).
package net.minecraft;

public enum class_3730 {
	field_16459, field_16472, field_16469, field_16465;
}
