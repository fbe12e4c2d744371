// Stand-in for Minecraft's ShieldItem: held up with use (BLOCK action), worn in the off hand, repaired with planks.
package net.minecraft;

public class class_1819 extends class_1792 implements class_5151 {
	private static final class_6862<class_1792> PLANKS = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("planks"));

	/**
	 * Unlike the game's shield, this constructor registers no dispenser behavior for the item.
	 */
	public class_1819(class_1792.class_1793 settings) { super(settings); }

	@Override public class_1839 method_7853(class_1799 stack) { return class_1839.field_8949; }
	@Override public int method_7881(class_1799 stack, class_1309 user) { return 72000; }
	@Override public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		user.method_6019(hand);
		return class_1271.method_22428(stack);
	}
	@Override public boolean method_7878(class_1799 stack, class_1799 ingredient) { return ingredient.method_31573(PLANKS) || super.method_7878(stack, ingredient); }
	@Override public class_1304 method_7685() { return class_1304.field_6171; }
}
