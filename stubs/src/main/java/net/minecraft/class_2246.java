// Stand-in for Minecraft's Blocks: the vanilla blocks this mod names, registered under their vanilla ids.
package net.minecraft;

public class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248(s().method_9634().method_51371().method_26250()) {
		@Override protected class_265 method_9530(class_2680 st, class_1922 w, class_2338 p, class_3726 c) { return class_259.method_1073(); }
	});
	public static final class_2248 field_10340 = register("stone", new class_2248(s().method_9629(1.5F, 6.0F).method_29292()));
	public static final class_2248 field_10164 = register("lava", new class_2404(class_3612.field_15908, s().method_9634().method_51371().method_9632(100.0F)));
	public static final class_2248 field_10362 = register("farmland", new class_2344(s().method_9632(0.6F)));
	public static final class_2248 field_10477 = register("snow", new class_2488(s().method_51371().method_9632(0.1F).method_29292()));
	public static final class_2248 field_10295 = register("ice", new class_2248(s().method_9632(0.5F).method_22488()));
	public static final class_2248 field_10092 = register("magma_block", new class_2248(s().method_9632(0.5F).method_29292()));
	public static final class_2248 field_10499 = register("barrier", new class_2248(s().method_9629(-1.0F, 3600000.8F).method_22488()));
	/**
	 * Fire and soul fire are plain blocks here, without the game's fire behaviour: no spreading,
	 * burning out or hurting entities.
	 */
	public static final class_2248 field_10036 = register("fire", new class_2248(s().method_51371().method_9634().method_9618()));
	public static final class_2248 field_22089 = register("soul_fire", new class_2248(s().method_51371().method_9634().method_9618()));
	/**
	 * Furnace, smoker and blast furnace share one class here, where the game has a separate block
	 * class for each.
	 */
	public static final class_2248 field_10181 = register("furnace", new class_2363(s().method_9632(3.5F).method_29292()));
	public static final class_2248 field_17350 = register("campfire", new class_3922(s().method_9632(2.0F).method_22488()));
	public static final class_2248 field_16333 = register("smoker", new class_2363(s().method_9632(3.5F).method_29292()));
	public static final class_2248 field_16334 = register("blast_furnace", new class_2363(s().method_9632(3.5F).method_29292()));
	public static final class_2248 field_23860 = register("soul_campfire", new class_3922(s().method_9632(2.0F).method_22488()));

	private static class_4970.class_2251 s() { return class_4970.class_2251.method_9637(); }
	private static class_2248 register(String id, class_2248 block) { return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block); }
}
