// Stand-in for Minecraft's ServerPlayerInteractionManager: game mode, block-breaking actions and block breaking.
package net.minecraft;

import com.valteno.mixin.WebMiningAccessor;

public class class_3225 implements WebMiningAccessor {
	protected class_3218 field_14007;
	protected final class_3222 field_14008;
	private class_1934 gameMode = class_1934.field_9215;
	private boolean mining;
	private boolean failedToMine;

	public class_3225(class_3222 player) {
		this.field_14008 = player;
		this.field_14007 = player.method_51469();
	}

	@Override public boolean relics$webMining() { return mining; }
	@Override public boolean relics$webFinishingMining() { return failedToMine; }

	public class_1934 method_14257() { return gameMode; }

	public boolean method_14268() { return gameMode.method_8386(); }

	/** Breaks the block as the player would: the tool may refuse, the block is removed, the tool is worn and the drops fall. */
	public boolean method_14266(class_2338 pos) {
		class_2680 state = field_14007.method_8320(pos);
		class_1799 tool = field_14008.method_6047();
		if (state.method_26215() || !tool.method_7909().method_7885(state, field_14007, pos, field_14008)) return false;
		class_2586 blockEntity = field_14007.method_8321(pos);
		class_2248 block = state.method_26204();
		class_2680 broken = block.method_9576(field_14007, pos, state, field_14008);
		boolean removed = field_14007.method_8650(pos, false);
		if (removed) block.method_9585(field_14007, pos, broken);
		if (method_14268()) return true;
		class_1799 copy = tool.method_7972();
		boolean canHarvest = field_14008.method_7305(broken);
		tool.method_7952(field_14007, broken, pos, field_14008);
		if (removed && canHarvest) block.method_9556(field_14007, field_14008, pos, broken, blockEntity, copy);
		return true;
	}
}
