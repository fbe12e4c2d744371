// Stand-in for Minecraft's NbtLong: only what this mod calls.
package net.minecraft;

public final class class_2503 extends class_2514 {
	private final long value;
	private class_2503(long value) { this.value = value; }
	public static class_2503 method_23251(long v) { return new class_2503(v); }
	@Override public Number method_10702() { return value; }
	@Override public byte method_10711() { return 4; }
	@Override public String method_10714() { return value + "L"; }
}
