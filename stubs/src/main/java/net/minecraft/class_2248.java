// Stand-in for Minecraft's Block: its state manager, default state, placement hooks and raw state ids.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;

public class class_2248 extends class_4970 implements class_1935 {
	private static final List<class_2680> STATE_IDS = new ArrayList<>();
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		field_10647 = builder.method_11668(class_2248::method_9564, class_2680::new);
		// Every block gets raw state ids here as it is constructed, registered or not; the game
		// assigns them once, by walking the block registry.
		synchronized (STATE_IDS) { STATE_IDS.addAll(field_10647.method_11662()); }
		method_9590(field_10647.method_11664());
	}
	@Override protected MapCodec<? extends class_2248> method_53969() { return method_54094(class_2248::new); }

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}
	public class_2689<class_2248, class_2680> method_9595() { return field_10647; }
	protected final void method_9590(class_2680 state) { defaultState = state; }
	public final class_2680 method_9564() { return defaultState; }
	public class_2680 method_9605(class_1750 context) { return method_9564(); }
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {}
	/**
	 * Only returns the state; the game's version also spawns break particles and emits a
	 * block-destroy game event.
	 */
	public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { return state; }
	public void method_9585(class_1936 world, class_2338 pos, class_2680 state) {}
	public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) { return new class_1799(this); }
	/** After a player breaks the block: its drops, mined with the tool. */
	public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) { method_9511(state, world, pos, blockEntity, player, tool); }
	/** On a server world with tile drops on: the block's drops (from its block entity, the breaker and the tool) spawn at the position. */
	public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
		if (!(world instanceof class_3218 server)) return;
		class_8567.class_8568 builder = new class_8567.class_8568(server).method_51874(class_181.field_24424, class_243.method_24953(pos))
				.method_51874(class_181.field_1229, tool).method_51877(class_181.field_1228, blockEntity).method_51877(class_181.field_1226, entity);
		// The game then calls the state's stacks-dropped hook (experience, for one); that step
		// does not happen here.
		for (class_1799 stack : state.method_26204().method_9560(state, builder)) method_9577(world, pos, stack);
	}
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (world.field_9236 || stack.method_7960() || !world.method_8450().method_8355(class_1928.field_19392)) return;
		class_5819 r = world.field_9229;
		class_1542 item = new class_1542(world, pos.method_10263() + 0.5 + (r.method_43058() - 0.5) * 0.5, pos.method_10264() + 0.5 + (r.method_43058() - 0.5) * 0.5 - 0.125, pos.method_10260() + 0.5 + (r.method_43058() - 0.5) * 0.5, stack);
		item.method_6982(10);
		world.method_8649(item);
	}
	@Override public class_1792 method_8389() { return class_1792.method_7867(this); }

	/** A shape from pixel coordinates (0..16). */
	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}
	public static int method_9507(class_2680 state) {
		if (state == null) return 0;
		synchronized (STATE_IDS) { int i = STATE_IDS.indexOf(state); return Math.max(i, 0); }
	}
	@Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
