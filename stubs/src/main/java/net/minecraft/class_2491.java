// Stand-in for Minecraft's NbtEnd: the empty NBT value (what NbtOps.empty() gives).
package net.minecraft;

public final class class_2491 implements class_2520 {
	@Override public byte method_10711() { return 0; }
	@Override public class_2520 method_10707() { return this; }
	@Override public String method_10714() { return "END"; }
	@Override public String toString() { return method_10714(); }
}
