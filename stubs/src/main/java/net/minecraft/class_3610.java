// Stand-in for Minecraft's FluidState: a fluid and its level (8 = source).
package net.minecraft;

public class class_3610 {
	private final class_3611 fluid;
	private final int level;
	public class_3610(class_3611 fluid, int level) { this.fluid = fluid; this.level = level; }
	public class_3611 method_15772() { return fluid; }
	public boolean method_15769() { return fluid == class_3612.field_15906; }
	public boolean method_15771() { return !method_15769() && level == 8; }
	public boolean method_15767(class_6862<class_3611> tag) { return class_7923.field_41173.method_47983(fluid).method_40220(tag); }
	public float method_20785() { return level / 9.0F; }
	/** Full height under the same fluid, otherwise level/9. */
	public float method_15763(class_1922 world, class_2338 pos) { return world.method_8316(pos.method_10084()).method_15772().method_15780(fluid) && !method_15769() ? 1.0F : method_20785(); }
	public class_265 method_17776(class_1922 world, class_2338 pos) { return method_15769() ? class_259.method_1073() : class_259.method_1081(0, 0, 0, 1, method_15763(world, pos), 1); }
	/**
	 * The block's default state is returned whatever the level, unlike Minecraft's flowing fluids,
	 * which set the block's level property from this state.
	 */
	public class_2680 method_15759() { return method_15769() ? class_2246.field_10124.method_9564() : fluid.block().method_9564(); }
	@Override public String toString() { return fluid + "[level=" + level + "]"; }
}
