// Stand-in for Minecraft's Enchantment (data-driven in 1.21): which items accept it and its max level.
package net.minecraft;

public final class class_1887 {
	private final class_6862<class_1792> supportedItems, primaryItems;
	private final int maxLevel;

	/** primaryItems null = same as supportedItems (as the game's definition defaults). */
	public class_1887(class_6862<class_1792> supportedItems, class_6862<class_1792> primaryItems, int maxLevel) {
		this.supportedItems = supportedItems; this.primaryItems = primaryItems; this.maxLevel = maxLevel;
	}
	public boolean method_60136(class_1799 stack) { return stack.method_31573(supportedItems); }
	public boolean method_60141(class_1799 stack) { return method_60136(stack) && (primaryItems == null || stack.method_31573(primaryItems)); }
}
