// Stand-in for Minecraft's BlockItem: places its block (placement state, block-state component, onPlaced) and uses one item.
package net.minecraft;

import java.util.Map;

public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) { super(settings); this.block = block; }

	public void method_7713(Map<class_2248, class_1792> map, class_1792 item) { map.put(block, item); }
	@Override public class_1269 method_7884(class_1838 context) { return method_7712(new class_1750(context)); }

	public class_1269 method_7712(class_1750 context) {
		if (!context.method_7716()) return class_1269.field_5814;
		class_1750 ctx = method_16356(context);
		if (ctx == null) return class_1269.field_5814;
		class_2680 state = method_7707(ctx);
		if (state == null) return class_1269.field_5814;
		if (!method_7708(ctx, state)) return class_1269.field_5814;
		class_2338 pos = ctx.method_8037();
		class_1937 world = ctx.method_8045();
		class_1657 player = ctx.method_8036();
		class_1799 stack = ctx.method_8041();
		class_2680 placed = world.method_8320(pos);
		if (placed.method_27852(state.method_26204())) {
			class_9275 props = stack.method_57825(class_9334.field_49623, class_9275.field_49284);
			if (!props.method_57417()) {
				class_2680 applied = props.method_57416(placed);
				if (applied != placed) { world.method_8652(pos, applied, 2); placed = applied; }
			}
			placed.method_26204().method_9567(world, pos, placed, player, stack);
		}
		// Minecraft also plays the place sound, emits a game event and applies block-entity data;
		// none of these happen here.
		stack.method_57008(1, player);
		return class_1269.method_29236(world.field_9236);
	}
	public class_1750 method_16356(class_1750 context) { return context; }
	protected class_2680 method_7707(class_1750 context) {
		class_2680 state = block.method_9605(context);
		return state != null && method_7709(context, state) ? state : null;
	}
	/**
	 * Minecraft also refuses a spot where the state's shape would collide with entities.
	 */
	protected boolean method_7709(class_1750 context, class_2680 state) { return state.method_26184(context.method_8045(), context.method_8037()); }
	protected boolean method_7708(class_1750 context, class_2680 state) { return context.method_8045().method_8652(context.method_8037(), state, 11); }
}
