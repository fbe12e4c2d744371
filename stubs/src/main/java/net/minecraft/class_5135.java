// Stand-in for Minecraft's DefaultAttributeRegistry: default attributes per living entity type
// (entries registered through FabricDefaultAttributeRegistry count too, as Fabric merges them in).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

public class class_5135 {
	public static final Map<class_1299<? extends class_1309>, class_5132> field_24254 = new HashMap<>();

	static {
		field_24254.put(class_1299.field_6097, class_1657.method_7318().method_26866());
		field_24254.put(class_1299.field_6051, class_1642.method_26940().method_26866());
	}

	public static class_5132 method_26873(class_1299<? extends class_1309> type) {
		class_5132 c = FabricDefaultAttributeRegistry.ATTRIBUTES.get(type);
		if (c == null) c = field_24254.get(type);
		return c != null ? c : class_1309.method_26827().method_26866();
	}
}
