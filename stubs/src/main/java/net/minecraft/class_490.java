// Stand-in for Minecraft's inventory screen (a mixin target only).
package net.minecraft;

public class class_490 extends class_437 {
}
