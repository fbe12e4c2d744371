// Stand-in for Minecraft's BlockEntity: type, position, cached state, world link and NBT hooks.
package net.minecraft;

public abstract class class_2586 {
	private final class_2591<?> type;
	protected final class_2338 field_11867;
	protected class_1937 field_11863;
	private class_2680 cachedState;
	protected boolean field_11865;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) { this.type = type; this.field_11867 = pos.method_10062(); this.cachedState = state; }
	public class_2591<?> method_11017() { return type; }
	public void method_31662(class_1937 world) { this.field_11863 = world; }
	public class_2680 method_11010() { return cachedState; }
	public void method_31664(class_2680 state) { this.cachedState = state; }
	/**
	 * Marking dirty does nothing in this stub; in the game it flags the chunk for saving and
	 * updates nearby comparators.
	 */
	public void method_5431() {}
	public boolean method_11015() { return field_11865; }
	public void method_11012() { field_11865 = true; }
	protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {}
	protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {}
}
