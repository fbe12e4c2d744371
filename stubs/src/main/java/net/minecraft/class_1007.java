// Stand-in for Minecraft's player renderer: a living renderer over a real player model (wide or slim arms).
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
	public class_1007(class_5617.class_5618 ctx, boolean slim) {
		super(ctx, new class_591<>(class_5607.method_32110(class_591.method_32039(class_5605.field_27716, slim), 64, 64).method_32109(), slim), 0.5F);
	}
	/** A sneaking player is drawn two model pixels (times its scale) lower. */
	@Override public class_243 method_23169(class_742 player, float tickDelta) {
		return player.method_18276() ? new class_243(0, player.method_55693() * -2F / 16F, 0) : super.method_23169(player, tickDelta);
	}
	@Override public class_2960 method_3931(class_742 player) { return player.method_52814().comp_1626(); }
}
