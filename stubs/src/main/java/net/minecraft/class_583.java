// Stand-in for Minecraft's entity model base: the shared pose flags (no animation is simulated).
package net.minecraft;

public abstract class class_583<T extends class_1297> {
	public float field_3447; // hand swing progress
}
