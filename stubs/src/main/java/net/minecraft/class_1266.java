// Stand-in for Minecraft's LocalDifficulty: the regional difficulty value.
package net.minecraft;

public class class_1266 {
}
