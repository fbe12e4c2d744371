// Stand-in for Minecraft's NbtInt: only what this mod calls.
package net.minecraft;

public final class class_2497 extends class_2514 {
	private final int value;
	private class_2497(int value) { this.value = value; }
	public static class_2497 method_23247(int v) { return new class_2497(v); }
	@Override public Number method_10702() { return value; }
	@Override public byte method_10711() { return 3; }
	@Override public String method_10714() { return value + ""; }
}
