// Stand-in for Minecraft's SpawnGroup: the categories this mod's entity types use.
package net.minecraft;

public enum class_1311 {
	field_6302, field_6294, field_17715
}
