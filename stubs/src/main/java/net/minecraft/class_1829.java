// Stand-in for Minecraft's SwordItem: cuts cobwebs, wears 1 per hit and 2 per mined block, cannot break blocks in creative.
package net.minecraft;

public class class_1829 extends class_1831 {
	private static final class_6862<class_2248> SWORD_EFFICIENT = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("sword_efficient"));

	public class_1829(class_1832 material, class_1792.class_1793 settings) { super(material, settings); }

	public static class_9285 method_57394(class_1832 material, int baseAttackDamage, float attackSpeed) {
		return class_9285.method_57480()
			.method_57487(class_5134.field_23721, new class_1322(field_8006, baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328), class_9274.field_49217)
			.method_57487(class_5134.field_23723, new class_1322(field_8001, attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
			.method_57486();
	}
	private static boolean cobweb(class_2680 state) { return class_2960.method_60656("cobweb").equals(class_7923.field_41175.method_10221(state.method_26204())); }
	/**
	 * Speeds are fixed in the item here; the game's sword reads them from a tool component on the
	 * stack.
	 */
	@Override public float method_58404(class_1799 stack, class_2680 state) { return cobweb(state) ? 15.0F : state.method_26164(SWORD_EFFICIENT) ? 1.5F : 1.0F; }
	@Override public boolean method_58405(class_1799 stack, class_2680 state) { return cobweb(state); }
	@Override public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) { return !miner.method_7337(); }
	@Override public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return true; }
	@Override public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) { stack.method_7970(1, attacker, class_1304.field_6173); }
	@Override public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		if (!world.field_9236 && state.method_26214(world, pos) != 0.0F) stack.method_7970(2, miner, class_1304.field_6173);
		return true;
	}
}
