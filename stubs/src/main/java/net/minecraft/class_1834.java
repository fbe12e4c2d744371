// Stand-in for Minecraft's ToolMaterials: the vanilla tiers.
package net.minecraft;

import java.util.function.Supplier;

public enum class_1834 implements class_1832 {
	field_8922("incorrect_for_wooden_tool", 59, 2.0F, 0.0F, 15, () -> class_1856.method_8106(class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("planks")))),
	field_8927("incorrect_for_stone_tool", 131, 4.0F, 1.0F, 5, () -> class_1856.method_8106(class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("stone_tool_materials")))),
	field_8923("incorrect_for_iron_tool", 250, 6.0F, 2.0F, 14, () -> class_1856.method_8091(class_1802.field_8620)),
	field_8930("incorrect_for_diamond_tool", 1561, 8.0F, 3.0F, 10, () -> class_1856.method_8091(class_1802.field_8477)),
	field_8929("incorrect_for_gold_tool", 32, 12.0F, 0.0F, 22, () -> class_1856.method_8091(class_1802.field_8695)),
	field_22033("incorrect_for_netherite_tool", 2031, 9.0F, 4.0F, 15, () -> class_1856.method_8091(class_1802.field_22020));

	private final class_6862<class_2248> inverseTag;
	private final int durability, enchantability;
	private final float speed, attackDamage;
	private final Supplier<class_1856> repair;

	class_1834(String inverseTag, int durability, float speed, float attackDamage, int enchantability, Supplier<class_1856> repair) {
		this.inverseTag = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(inverseTag));
		this.durability = durability; this.speed = speed; this.attackDamage = attackDamage; this.enchantability = enchantability; this.repair = repair;
	}
	public int method_8025() { return durability; }
	public float method_8027() { return speed; }
	public float method_8028() { return attackDamage; }
	public class_6862<class_2248> method_58419() { return inverseTag; }
	public int method_8026() { return enchantability; }
	/**
	 * Builds a new ingredient on each call, whereas the game memoizes the supplier and returns one
	 * instance; equals here still makes the two equal.
	 */
	public class_1856 method_8023() { return repair.get(); }
}
