// Stand-in for Minecraft's DispenserBlock: only its item → behaviour table.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_2315 {
	public static final Map<class_1792, class_2357> field_10919 = new IdentityHashMap<>();
	public static void method_10009(class_1935 provider, class_2357 behavior) { field_10919.put(provider.method_8389(), behavior); }
}
