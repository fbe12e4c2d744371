// Stand-in for Minecraft's Items: the vanilla items this mod and the stand-ins reach, and the materials its repair tags name.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8477 = register("diamond", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_22020 = register("netherite_ingot", new class_1792(new class_1792.class_1793().method_24359()));
	public static final class_1792 field_8276 = register("string", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8324 = register("bone_meal", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8523 = register("iron_chestplate", new class_1738(class_1740.field_7892, class_1738.class_8051.field_41935,
		new class_1792.class_1793().method_7895(class_1738.class_8051.field_41935.method_56690(15))));

	static {
		// The vanilla materials that the mod's repair tags name; nothing reads them by field.
		for (String id : new String[] {"prismarine_shard", "ice", "packed_ice", "cobblestone", "magma_cream", "spider_eye", "flint"})
			register(id, new class_1792(new class_1792.class_1793()));
	}

	private static class_1792 register(String id, class_1792 item) { return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item); }
}
