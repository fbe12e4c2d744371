// Stand-in for Minecraft's NbtShort: only what this mod calls.
package net.minecraft;

public final class class_2516 extends class_2514 {
	private final short value;
	private class_2516(short value) { this.value = value; }
	public static class_2516 method_23254(short v) { return new class_2516(v); }
	@Override public Number method_10702() { return value; }
	@Override public byte method_10711() { return 2; }
	@Override public String method_10714() { return value + "s"; }
}
