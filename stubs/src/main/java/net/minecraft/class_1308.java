// Stand-in for Minecraft's MobEntity: goal and target selectors, target, navigation, look control and the AI tick.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
	protected final class_1355 field_6201 = new class_1355();
	protected final class_1355 field_6185 = new class_1355();
	protected class_1408 field_6189;
	protected class_1333 field_6206;
	private class_1309 target;
	private boolean persistent;
	private boolean aiDisabled;
	private boolean canPickUpLoot;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6189 = method_5965(world);
		this.field_6206 = new class_1333(this);
		if (world != null && !world.field_9236) method_5959();
	}

	public static class_5132.class_5133 method_26828() {
		return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722);
	}

	protected void method_5959() {}
	protected class_1408 method_5965(class_1937 world) { return new class_1408(this); }

	public class_1408 method_5942() { return field_6189; }
	public class_1333 method_5988() { return field_6206; }
	public class_1309 method_5968() { return target; }
	public void method_5980(class_1309 target) { this.target = target; }
	public boolean method_5987() { return aiDisabled; }
	public void method_5971() { persistent = true; }
	public boolean method_5936() { return canPickUpLoot; }
	public void method_5930(float forwardSpeed) { field_6250 = forwardSpeed; }
	public void method_5938(float sidewaysSpeed) { field_6212 = sidewaysSpeed; }
	public boolean method_5974(double distanceSquared) { return true; }

	public boolean method_6121(class_1297 target) {
		// The damage is the attack damage attribute alone; the game also adds enchantment bonuses
		// and, on a hit, knocks the target back.
		float damage = (float) method_45325(class_5134.field_23721);
		boolean hit = target.method_5643(method_48923().method_48812(this), damage);
		if (hit && target instanceof class_1309 living) {
			class_1799 weapon = method_59958();
			if (!weapon.method_7960()) weapon.method_7909().method_59978(weapon, living, this);
			method_6015(living);
		}
		return hit;
	}

	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		return method_5805() ? method_5992(player, hand) : class_1269.field_5811;
	}

	protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

	protected void method_6023() {
		if (aiDisabled) return;
		if ((field_6012 + method_5628()) % 2 != 0 && field_6012 > 1) {
			field_6185.method_34940(false);
			field_6201.method_34940(false);
		} else {
			field_6185.method_6275();
			field_6201.method_6275();
		}
		// Only navigation and look control tick after the selectors; the game also ticks sensing,
		// the mob's own tick hook, and move and jump control.
		field_6189.method_6360();
		field_6206.method_6231();
	}

	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("PersistenceRequired", persistent);
		nbt.method_10556("CanPickUpLoot", canPickUpLoot);
		if (aiDisabled) nbt.method_10556("NoAI", true);
	}

	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		persistent = nbt.method_10577("PersistenceRequired");
		canPickUpLoot = nbt.method_10577("CanPickUpLoot");
		aiDisabled = nbt.method_10577("NoAI");
	}
}
