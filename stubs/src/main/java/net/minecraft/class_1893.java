// Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments this mod reads, and their definitions.
package net.minecraft;

public final class class_1893 {
	public static final class_5321<class_1887> field_9120 = key("loyalty");
	public static final class_5321<class_1887> field_50157 = key("density");

	private static class_5321<class_1887> key(String id) { return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(id)); }
	private static class_6862<class_1792> items(String tag) { return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(tag)); }

	/** The vanilla data pack's entries, registered into the enchantment registry of class_5455.SHARED. */
	static void bootstrap(class_2378<class_1887> registry) {
		class_2378.method_39197(registry, field_9120, new class_1887(items("enchantable/trident"), null, 3));
		class_2378.method_39197(registry, field_50157, new class_1887(items("enchantable/mace"), null, 5));
	}
}
