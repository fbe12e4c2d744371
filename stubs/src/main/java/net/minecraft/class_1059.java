// Stand-in for Minecraft's sprite atlas texture: the block atlas id.
package net.minecraft;

public class class_1059 {
	public static final class_2960 field_5275 = class_2960.method_60656("textures/atlas/blocks.png");
}
