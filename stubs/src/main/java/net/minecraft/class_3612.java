// Stand-in for Minecraft's Fluids: empty, water and lava, registered under their vanilla ids.
package net.minecraft;

public class class_3612 {
	public static final class_3611 field_15906 = register("empty", new class_3611(true, () -> class_2246.field_10124));
	public static final class_3611 field_15908 = register("lava", new class_3611(false, () -> class_2246.field_10164));
	private static class_3611 register(String id, class_3611 fluid) { return class_2378.method_10230(class_7923.field_41173, class_2960.method_60656(id), fluid); }
}
