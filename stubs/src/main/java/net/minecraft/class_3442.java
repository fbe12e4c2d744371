// Stand-in for Minecraft's StatHandler: counts per stat.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3442 {
	private final Map<class_3445<?>, Integer> statMap = new HashMap<>();

	/**
	 * Here the sum can overflow and wrap to a negative count, while Minecraft caps it at
	 * Integer.MAX_VALUE.
	 */
	public void method_15022(class_1657 player, class_3445<?> stat, int amount) { method_15023(player, stat, method_15025(stat) + amount); }
	public void method_15023(class_1657 player, class_3445<?> stat, int value) { statMap.put(stat, value); }
	public int method_15025(class_3445<?> stat) { return statMap.getOrDefault(stat, 0); }
}
