// Stand-in for Minecraft's NbtFloat: only what this mod calls.
package net.minecraft;

public final class class_2494 extends class_2514 {
	private final float value;
	private class_2494(float value) { this.value = value; }
	public static class_2494 method_23244(float v) { return new class_2494(v); }
	@Override public Number method_10702() { return value; }
	@Override public byte method_10711() { return 5; }
	@Override public String method_10714() { return value + "f"; }
}
