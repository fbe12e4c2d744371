// Stand-in for Minecraft's skin textures record: skin texture id and arm model.
package net.minecraft;

public record class_8685(class_2960 comp_1626, class_8685.class_7920 comp_1629) {
	public enum class_7920 {
		field_41122, field_41123;
	}
}
