// Stand-in for Minecraft's client interaction manager: item use, stop using, block-breaking flag.
package net.minecraft;

public class class_636 {
	/** Whether a block is being broken (set by tests / the game). */
	public boolean breakingBlock;

	public boolean method_2923() { return breakingBlock; }

	/** Uses the item in the hand as the game would, returning the item's result. */
	public class_1269 method_2919(class_1657 player, class_1268 hand) {
		return player.method_5998(hand).method_7913(player.method_37908(), player, hand).method_5467();
	}

	/** Lets go of the item in use. */
	public void method_2897(class_1657 player) { player.method_6075(); }
}
