// Stand-in for Minecraft's window: only the handle.
package net.minecraft;

public class class_1041 {
	public long handle = 1L;
	public long method_4490() { return handle; }
}
