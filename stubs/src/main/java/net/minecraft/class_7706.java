// Stand-in for Minecraft's ItemGroups: keys of the vanilla tabs this mod adds to (registered as empty tabs).
package net.minecraft;

public final class class_7706 {
	public static final class_5321<class_1761> field_40197 = register("natural_blocks", "natural");
	public static final class_5321<class_1761> field_41060 = register("tools_and_utilities", "tools");
	public static final class_5321<class_1761> field_40202 = register("combat", "combat");

	private static class_5321<class_1761> register(String id, String name) {
		class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656(id));
		class_2378.method_39197(class_7923.field_44687, key, class_1761.method_47307(class_1761.class_7915.field_47309, 0)
			.method_47321(class_2561.method_43471("itemGroup." + name)).method_47324());
		return key;
	}
}
