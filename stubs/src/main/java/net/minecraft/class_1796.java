// Stand-in for Minecraft's ItemCooldownManager: per-item cooldowns counted in the owner's ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
	private final Map<class_1792, Entry> entries = new HashMap<>();
	private int tick;

	public boolean method_7904(class_1792 item) { return method_7905(item, 0.0F) > 0.0F; }

	public float method_7905(class_1792 item, float tickDelta) {
		Entry e = entries.get(item);
		if (e == null) return 0.0F;
		float total = e.endTick - e.startTick;
		float left = e.endTick - (tick + tickDelta);
		return Math.clamp(left / total, 0.0F, 1.0F);
	}

	public void method_7903() {
		tick++;
		entries.values().removeIf(e -> e.endTick <= tick);
	}

	/**
	 * Minecraft also calls a cooldown-update hook on set and on expiry; none runs here.
	 */
	public void method_7906(class_1792 item, int duration) { entries.put(item, new Entry(tick, tick + duration)); }

	private record Entry(int startTick, int endTick) {}
}
