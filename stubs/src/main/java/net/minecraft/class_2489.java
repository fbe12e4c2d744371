// Stand-in for Minecraft's NbtDouble: only what this mod calls.
package net.minecraft;

public final class class_2489 extends class_2514 {
	private final double value;
	private class_2489(double value) { this.value = value; }
	public static class_2489 method_23241(double v) { return new class_2489(v); }
	@Override public Number method_10702() { return value; }
	@Override public byte method_10711() { return 6; }
	@Override public String method_10714() { return value + "d"; }
}
