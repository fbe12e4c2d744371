// Stand-in for Minecraft's ArmorMaterials: the vanilla iron material (registered in the armor material registry).
package net.minecraft;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Minecraft's ArmorMaterials also registers leather, chain, gold, diamond, turtle, netherite and
 * armadillo, but this stub registers only iron.
 */
public final class class_1740 {
	public static final class_6880<class_1741> field_7892 = register("iron", defense(2, 5, 6, 2, 5), 9, class_3417.field_14862, 0.0F, 0.0F);

	private static Map<class_1738.class_8051, Integer> defense(int boots, int leggings, int chestplate, int helmet, int body) {
		Map<class_1738.class_8051, Integer> m = new EnumMap<>(class_1738.class_8051.class);
		m.put(class_1738.class_8051.field_41937, boots); m.put(class_1738.class_8051.field_41936, leggings);
		m.put(class_1738.class_8051.field_41935, chestplate); m.put(class_1738.class_8051.field_41934, helmet);
		m.put(class_1738.class_8051.field_48838, body);
		return java.util.Collections.unmodifiableMap(m);
	}
	private static class_6880<class_1741> register(String id, Map<class_1738.class_8051, Integer> defense, int enchantability, class_6880<class_3414> sound, float toughness, float knockbackResistance) {
		class_2960 name = class_2960.method_60656(id);
		return class_2378.method_47985(class_7923.field_48976, name, new class_1741(defense, enchantability, sound,
			() -> class_1856.method_8091(class_1802.field_8620), List.of(new class_1741.class_9196(name)), toughness, knockbackResistance));
	}
}
