// Stand-in for Minecraft's NbtByte: only what this mod calls.
package net.minecraft;

public final class class_2481 extends class_2514 {
	private final byte value;
	private class_2481(byte value) { this.value = value; }
	/**
	 * Builds a new object on every call, where Minecraft hands back cached instances for each byte
	 * value and for true and false.
	 */
	public static class_2481 method_23233(byte v) { return new class_2481(v); }
	@Override public Number method_10702() { return value; }
	@Override public byte method_10711() { return 1; }
	@Override public String method_10714() { return value + "b"; }
	public static class_2481 method_23234(boolean v) { return new class_2481((byte) (v ? 1 : 0)); }
}
