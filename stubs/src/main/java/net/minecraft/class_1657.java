// Stand-in for Minecraft's PlayerEntity: inventory-backed equipment, cooldowns, abilities, stats and melee attack.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
	private final class_1661 inventory = new class_1661(this);
	private final class_1796 itemCooldownManager = new class_1796();
	private final class_1656 abilities = new class_1656();
	private final String name;
	private class_1306 mainArm = class_1306.field_6183;
	private final java.util.EnumSet<class_1664> visibleParts = java.util.EnumSet.allOf(class_1664.class);

	protected class_1657(class_1937 world, UUID uuid, String name) {
		super(class_1299.field_6097, world);
		this.field_6021 = uuid;
		this.name = name;
	}

	public static class_5132.class_5133 method_7318() {
		return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1F)
			.method_26867(class_5134.field_23723).method_26867(class_5134.field_47758).method_26867(class_5134.field_47759);
	}

	public class_1661 method_31548() { return inventory; }
	public class_1796 method_7357() { return itemCooldownManager; }
	public class_1656 method_31549() { return abilities; }
	public boolean method_7337() { return abilities.field_7477; }
	/**
	 * Always false here; in Minecraft each player subclass reports this from its game mode.
	 */
	public boolean method_7325() { return false; }
	public boolean method_56992() { return method_7337(); }
	public boolean method_7294() { return abilities.field_7476; }
	public boolean method_36971(class_1937 world, class_2338 pos) { return world.method_8505(this, pos); }
	/**
	 * Ignores the position, facing and the stack's placement rules, which Minecraft checks when
	 * the world can't be modified.
	 */
	public boolean method_7343(class_2338 pos, class_2350 facing, class_1799 stack) { return abilities.field_7476; }
	public double method_55754() { return method_45325(class_5134.field_47758); }
	public double method_55755() { return method_45325(class_5134.field_47759); }
	/**
	 * Always true here; Minecraft checks team friendly fire.
	 */
	public boolean method_7256(class_1657 player) { return true; }
	public class_3419 method_5634() { return class_3419.field_15248; }
	public class_1306 method_6068() { return mainArm; }
	public boolean method_7348(class_1664 part) { return visibleParts.contains(part); }
	public void method_7353(class_2561 message, boolean overlay) {}
	@Override public String toString() { return "Player[" + name + "]"; }

	public void method_7259(class_3445<?> stat) { method_7342(stat, 1); }
	public void method_7342(class_3445<?> stat, int amount) {}

	public boolean method_7305(class_2680 state) { return !state.method_29291() || inventory.method_7391().method_7951(state); }

	// ---- equipment lives in the inventory ----
	public class_1799 method_6118(class_1304 slot) {
		if (slot == class_1304.field_6173) return inventory.method_7391();
		if (slot == class_1304.field_6171) return inventory.field_7544.get(0);
		return slot.method_5925() == class_1304.class_1305.field_6178 ? inventory.field_7548.get(slot.method_5927()) : class_1799.field_8037;
	}

	public void method_5673(class_1304 slot, class_1799 stack) {
		if (slot == class_1304.field_6173) inventory.field_7547.set(inventory.field_7545, stack);
		else if (slot == class_1304.field_6171) inventory.field_7544.set(0, stack);
		else if (slot.method_5925() == class_1304.class_1305.field_6178) inventory.field_7548.set(slot.method_5927(), stack);
	}

	/**
	 * retainOwnership is ignored and the drop keeps the item entity's random spread; Minecraft
	 * records the thrower and aims the drop where the player looks.
	 */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960()) return null;
		class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
		item.method_6982(40);
		method_37908().method_8649(item);
		return item;
	}

	// ---- combat ----
	public float method_7279() { return (float) (1.0 / method_45325(class_5134.field_23723) * 20.0); }
	public float method_7261(float baseTime) { return Math.clamp((field_6273 + baseTime) / method_7279(), 0.0F, 1.0F); }
	public void method_7350() { field_6273 = 0; }

	/**
	 * Only cooldown scaling applies; Minecraft also adds critical hits, sweeping, knockback,
	 * sprint bonus and enchantment damage.
	 */
	public void method_7324(class_1297 target) {
		if (target == this || !target.method_5805()) return;
		float damage = (float) method_45325(class_5134.field_23721);
		class_1799 weapon = method_59958();
		float progress = method_7261(0.5F);
		damage *= 0.2F + progress * progress * 0.8F;
		method_7350();
		if (damage <= 0.0F) return;
		boolean hit = target.method_5643(method_48923().method_48802(this), damage);
		if (hit && target instanceof class_1309 living && !weapon.method_7960()) {
			class_1792 item = weapon.method_7909();
			if (item.method_7873(weapon, living, this)) method_7259(class_3468.field_15372.method_14956(item));
			item.method_59978(weapon, living, this);
		}
	}

	public boolean method_5643(class_1282 source, float amount) {
		if (method_5679(source)) return false;
		if (abilities.field_7480 && !source.method_48789(class_8103.field_42242)) return false;
		if (method_29504() || amount == 0.0F) return false;
		return super.method_5643(source, amount);
	}

	protected void method_6108() { ++field_6213; }

	// ---- tick ----
	public void method_5773() {
		super.method_5773();
		itemCooldownManager.method_7903();
	}

	public void method_6007() {
		super.method_6007();
		inventory.method_7381();
	}

	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("SelectedItemSlot", inventory.field_7545);
	}

	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
	}
}
