// Stand-in for Minecraft's ParticleTypes: the vanilla particles this mod spawns.
package net.minecraft;

public class class_2398 {
	public static final class_2400 field_11251 = simple();
	public static final class_2400 field_11237 = simple();
	public static final class_2400 field_17430 = simple();
	public static final class_2400 field_11241 = simple();
	public static final class_2400 field_29644 = simple();
	public static final class_2400 field_28013 = simple();
	public static final class_2396<class_2388> field_11217 = new class_2396<>(false) {};
	/**
	 * Unlike Minecraft, these types are built directly here and never registered.
	 */
	private static class_2400 simple() { return new class_2400(false); }
}
