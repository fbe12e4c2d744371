// Stand-in for Minecraft's StatusEffects: the vanilla effects this mod uses, registered by id.
package net.minecraft;

/**
 * Only blindness, poison and weakness exist in this stub, whereas Minecraft's StatusEffects
 * registers every vanilla effect.
 */
public class class_1294 {
	public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.field_18272, 2039587));
	public static final class_6880<class_1291> field_5899 = register("poison", new class_1291(class_4081.field_18272, 8889187) {
		@Override public boolean method_5552(int duration, int amplifier) { int i = 25 >> amplifier; return i <= 0 || duration % i == 0; }
		@Override public boolean method_5572(class_1309 entity, int amplifier) {
			if (entity.method_6032() > 1.0F) entity.method_5643(entity.method_48923().method_48831(), 1.0F);
			return true;
		}
	});
	public static final class_6880<class_1291> field_5911 = register("weakness", new class_1291(class_4081.field_18272, 4738376)
		.method_5566(class_5134.field_23721, class_2960.method_60656("effect.weakness"), -4.0, class_1322.class_1323.field_6328));

	private static class_6880<class_1291> register(String id, class_1291 effect) {
		return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
	}
}
