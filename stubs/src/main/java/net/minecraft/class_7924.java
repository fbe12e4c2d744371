// Stand-in for Minecraft's RegistryKeys: the keys of the registries this mod reaches.
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_3414>> field_41225 = of("sound_event");
	public static final class_5321<class_2378<class_3611>> field_41270 = of("fluid");
	public static final class_5321<class_2378<class_1291>> field_41208 = of("mob_effect");
	public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = of("entity_type");
	public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
	public static final class_5321<class_2378<class_2396<?>>> field_41210 = of("particle_type");
	public static final class_5321<class_2378<class_2591<?>>> field_41255 = of("block_entity_type");
	public static final class_5321<class_2378<class_1320>> field_41251 = of("attribute");
	public static final class_5321<class_2378<class_1761>> field_44688 = of("creative_mode_tab");
	public static final class_5321<class_2378<class_1741>> field_48977 = of("armor_material");
	public static final class_5321<class_2378<class_9331<?>>> field_49659 = of("data_component_type");
	public static final class_5321<class_2378<class_1887>> field_41265 = of("enchantment");
	public static final class_5321<class_2378<class_8110>> field_42534 = of("damage_type");

	private static <T> class_5321<class_2378<T>> of(String id) { return class_5321.method_29180(class_2960.method_60656(id)); }
}
