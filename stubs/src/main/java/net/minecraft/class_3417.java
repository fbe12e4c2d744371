// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod plays.
package net.minecraft;

public class class_3417 {
	public static final class_6880<class_3414> field_15001 = class_6880.method_40223(of("item.trident.throw"));
	public static final class_6880<class_3414> field_14883 = class_6880.method_40223(of("item.armor.equip_generic"));
	public static final class_6880<class_3414> field_14862 = class_6880.method_40223(of("item.armor.equip_iron"));
	public static final class_3414 field_15197 = of("entity.item.pickup");
	public static final class_3414 field_34376 = of("item.bundle.insert");
	public static final class_3414 field_34377 = of("item.bundle.remove_one");
	public static final class_3414 field_15152 = of("entity.blaze.shoot");
	public static final class_3414 field_15104 = of("item.trident.hit_ground");
	public static final class_3414 field_26980 = of("block.glass.break");
	public static final class_3414 field_15150 = of("item.shield.block");
	public static final class_3414 field_15237 = of("entity.generic.extinguish_fire");
	/**
	 * Sounds are only created here, not registered, unlike Minecraft's SoundEvents, which adds
	 * each to the sound event registry.
	 */
	private static class_3414 of(String id) { return class_3414.method_47908(class_2960.method_60656(id)); }
}
