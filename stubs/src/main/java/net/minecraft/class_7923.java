// Stand-in for Minecraft's Registries: the static registries, plus ALL (name -> registry) for the launcher.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7923 {
	private static final Map<String, class_2378<?>> BY_NAME = new LinkedHashMap<>();
	/** Every static registry by its id path ("item", "block", ...), in creation order. */
	public static final Map<String, class_2378<?>> ALL = Collections.unmodifiableMap(BY_NAME);

	public static final class_2378<class_3414> field_41172 = create(class_7924.field_41225);
	public static final class_2378<class_3611> field_41173 = create(class_7924.field_41270);
	public static final class_2378<class_1291> field_41174 = create(class_7924.field_41208);
	public static final class_2378<class_2248> field_41175 = create(class_7924.field_41254);
	public static final class_2378<class_1299<?>> field_41177 = create(class_7924.field_41266);
	public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
	public static final class_2378<class_2396<?>> field_41180 = create(class_7924.field_41210);
	public static final class_2378<class_2591<?>> field_41181 = create(class_7924.field_41255);
	public static final class_2378<class_1320> field_41190 = create(class_7924.field_41251);
	public static final class_2378<class_1761> field_44687 = create(class_7924.field_44688);
	public static final class_2378<class_1741> field_48976 = create(class_7924.field_48977);
	public static final class_2378<class_9331<?>> field_49658 = create(class_7924.field_49659);

	static {
		// As the game's registry bootstrap does, the vanilla items are registered before any mod starts.
		var air = class_1802.field_8162;
	}

	private static <T> class_2378<T> create(class_5321<class_2378<T>> key) {
		class_2370<T> registry = new class_2370<>(key);
		BY_NAME.put(key.method_29177().method_12832(), registry);
		return registry;
	}
}
