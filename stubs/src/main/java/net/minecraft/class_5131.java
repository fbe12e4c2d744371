// Stand-in for Minecraft's AttributeContainer: an entity's live attribute instances, created from its defaults.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
	private final Map<class_6880<class_1320>, class_1324> custom = new HashMap<>();
	private final class_5132 fallback;

	public class_5131(class_5132 defaultAttributes) { this.fallback = defaultAttributes; }

	public class_1324 method_26842(class_6880<class_1320> attribute) {
		// The update callback does nothing here, while Minecraft's records the changed instance
		// for sending to clients.
		return custom.computeIfAbsent(attribute, a -> fallback.method_26866(i -> {}, a));
	}

	public boolean method_27306(class_6880<class_1320> attribute) { return custom.get(attribute) != null || fallback.method_27310(attribute); }

	public double method_26852(class_6880<class_1320> attribute) {
		class_1324 i = custom.get(attribute);
		return i != null ? i.method_6194() : fallback.method_26864(attribute);
	}
}
