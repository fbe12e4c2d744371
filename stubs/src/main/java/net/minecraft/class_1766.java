// Stand-in for Minecraft's MiningToolItem: fast on its effective blocks, drops below its tier, wears 1 per block and 2 per hit.
package net.minecraft;

public class class_1766 extends class_1831 {
	private final class_6862<class_2248> effectiveBlocks;

	public class_1766(class_1832 material, class_6862<class_2248> effectiveBlocks, class_1792.class_1793 settings) {
		super(material, settings);
		this.effectiveBlocks = effectiveBlocks;
	}
	public static class_9285 method_57346(class_1832 material, float baseAttackDamage, float attackSpeed) {
		return class_9285.method_57480()
			.method_57487(class_5134.field_23721, new class_1322(field_8006, baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328), class_9274.field_49217)
			.method_57487(class_5134.field_23723, new class_1322(field_8001, attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
			.method_57486();
	}
	@Override public float method_58404(class_1799 stack, class_2680 state) { return state.method_26164(effectiveBlocks) ? method_8022().method_8027() : 1.0F; }
	@Override public boolean method_58405(class_1799 stack, class_2680 state) { return !state.method_26164(method_8022().method_58419()) && state.method_26164(effectiveBlocks); }
	@Override public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return true; }
	@Override public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) { stack.method_7970(2, attacker, class_1304.field_6173); }
	@Override public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		if (!world.field_9236 && state.method_26214(world, pos) != 0.0F) stack.method_7970(1, miner, class_1304.field_6173);
		return true;
	}
}
