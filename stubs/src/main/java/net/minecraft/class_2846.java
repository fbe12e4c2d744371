// Stand-in for Minecraft's PlayerActionC2SPacket: only its action enum is used.
package net.minecraft;

public class class_2846 {
	public enum class_2847 {
		field_12968, field_12971, field_12973, field_12970, field_12975, field_12974, field_12969;
	}
}
