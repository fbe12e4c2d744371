// Stand-in for Minecraft's ArmorItem: worn in its type's slot, equipped by use, armor attributes from its material.
package net.minecraft;

public class class_1738 extends class_1792 implements class_5151 {
	/**
	 * An empty behavior here; Minecraft's puts the armor on a living entity in front of the
	 * dispenser, else dispenses it as a normal item.
	 */
	public static final class_2357 field_7879 = new class_2357() {};
	private final class_6880<class_1741> material;
	private final class_8051 type;
	private class_9285 modifiers;

	public class_1738(class_6880<class_1741> material, class_8051 type, class_1792.class_1793 settings) {
		super(settings);
		this.material = material;
		this.type = type;
	}
	public int method_7687() { return material.comp_349().method_48403(type); }
	public float method_26353() { return material.comp_349().comp_2303(); }
	@Override public class_1304 method_7685() { return type.method_48399(); }
	@Override public class_6880<class_3414> method_31570() { return material.comp_349().comp_2300(); }
	@Override public int method_7837() { return material.comp_349().comp_2299(); }
	@Override public boolean method_7878(class_1799 stack, class_1799 ingredient) { return material.comp_349().comp_2301().get().test(ingredient) || super.method_7878(stack, ingredient); }
	@Override public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return method_48576(this, world, user, hand); }
	@Override public class_9285 method_7844() {
		if (modifiers == null) {
			class_9274 slot = class_9274.method_57288(type.method_48399());
			class_2960 id = class_2960.method_60656("armor." + type.method_48400());
			class_9285.class_9286 b = class_9285.method_57480()
				.method_57487(class_5134.field_23724, new class_1322(id, method_7687(), class_1322.class_1323.field_6328), slot)
				.method_57487(class_5134.field_23725, new class_1322(id, method_26353(), class_1322.class_1323.field_6328), slot);
			float kb = material.comp_349().comp_2304();
			if (kb > 0) b.method_57487(class_5134.field_23718, new class_1322(id, kb, class_1322.class_1323.field_6328), slot);
			modifiers = b.method_57486();
		}
		return modifiers;
	}

	public enum class_8051 {
		field_41934(class_1304.field_6169, 11, "helmet"), field_41935(class_1304.field_6174, 16, "chestplate"),
		field_41936(class_1304.field_6172, 15, "leggings"), field_41937(class_1304.field_6166, 13, "boots"),
		field_48838(class_1304.field_48824, 16, "body");

		private final class_1304 slot;
		private final int baseMaxDamage;
		private final String name;
		class_8051(class_1304 slot, int baseMaxDamage, String name) { this.slot = slot; this.baseMaxDamage = baseMaxDamage; this.name = name; }
		public class_1304 method_48399() { return slot; }
		public int method_56690(int multiplier) { return baseMaxDamage * multiplier; }
		public String method_48400() { return name; }
	}
}
