// Stand-in for Minecraft's LivingEntity: health, attributes, status effects, equipment, item use, damage and knockback.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
	private final class_5131 attributes;
	private final Map<class_6880<class_1291>, class_1293> activeStatusEffects = new HashMap<>();
	private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private float health;
	private float absorptionAmount;
	public int field_6235;
	public int field_6254;
	public int field_6213;
	protected boolean field_6272;
	public float field_6283;
	public float field_6220;
	public float field_6241;
	public float field_6259;
	public float field_6212;
	public float field_6250;
	public boolean field_6252;
	public class_1268 field_6266 = class_1268.field_5808;
	public int field_6279;
	public float field_6229;
	public float field_6251;
	public final class_8080 field_42108 = new class_8080();
	protected int field_6273;
	protected float field_6253;
	protected class_1799 field_6277 = class_1799.field_8037;
	protected int field_6222;
	private class_1268 activeHand = class_1268.field_5808;
	private boolean usingItem;
	private class_1309 attacker;
	private int lastAttackedTime;
	protected class_1657 field_6258;
	protected int field_6238;
	private class_1282 lastDamageSource;
	private long lastDamageTime;

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		this.attributes = new class_5131(class_5135.method_26873(type));
		for (class_1304 slot : class_1304.values()) equipment.put(slot, class_1799.field_8037);
		this.health = method_6063();
	}

	public static class_5132.class_5133 method_26827() {
		return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
			.method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23728)
			.method_26867(class_5134.field_47760);
	}

	protected void method_5693(class_2945.class_9222 builder) {}

	// ---- attributes ----
	public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_26842(attribute); }
	public double method_45325(class_6880<class_1320> attribute) { return attributes.method_26852(attribute); }
	public float method_55693() { return attributes.method_27306(class_5134.field_47760) ? (float) method_45325(class_5134.field_47760) : 1.0F; }

	// ---- health ----
	public float method_6032() { return health; }
	public void method_6033(float health) { this.health = Math.clamp(health, 0.0F, method_6063()); }
	public final float method_6063() { return (float) method_45325(class_5134.field_23716); }
	public float method_6067() { return absorptionAmount; }
	/**
	 * Only clamped at zero; the game also caps absorption at the entity's maximum absorption.
	 */
	public void method_6073(float amount) { absorptionAmount = Math.max(0.0F, amount); }
	public void method_6025(float amount) { float h = method_6032(); if (h > 0.0F) method_6033(h + amount); }
	public boolean method_29504() { return method_6032() <= 0.0F; }
	public boolean method_5805() { return !method_31481() && method_6032() > 0.0F; }

	// ---- status effects ----
	public boolean method_6059(class_6880<class_1291> effect) { return activeStatusEffects.containsKey(effect); }
	public class_1293 method_6112(class_6880<class_1291> effect) { return activeStatusEffects.get(effect); }

	public boolean method_37222(class_1293 effect, class_1297 source) {
		if (!method_6049(effect)) return false;
		class_1293 old = activeStatusEffects.get(effect.method_5579());
		if (old == null) {
			activeStatusEffects.put(effect.method_5579(), effect);
			method_6020(effect, source);
			return true;
		}
		if (old.method_5590(effect)) { method_6009(old, true, source); return true; }
		return false;
	}

	public boolean method_6049(class_1293 effect) { return true; }

	public boolean method_6016(class_6880<class_1291> effect) {
		class_1293 removed = activeStatusEffects.remove(effect);
		if (removed == null) return false;
		method_6129(removed);
		return true;
	}

	protected void method_6020(class_1293 effect, class_1297 source) {
		if (!method_37908().field_9236) {
			effect.method_5579().comp_349().method_58614(this, effect.method_5578());
			effect.method_5579().comp_349().method_52520(attributes, effect.method_5578());
		}
	}

	protected void method_6009(class_1293 effect, boolean reapplyEffect, class_1297 source) {
		if (reapplyEffect && !method_37908().field_9236) {
			class_1291 type = effect.method_5579().comp_349();
			type.method_5562(attributes);
			type.method_52520(attributes, effect.method_5578());
		}
	}

	protected void method_6129(class_1293 effect) {
		if (!method_37908().field_9236) effect.method_5579().comp_349().method_5562(attributes);
	}

	protected void method_6050() {
		for (class_1293 e : new ArrayList<>(activeStatusEffects.values())) {
			if (activeStatusEffects.get(e.method_5579()) != e) continue;
			if (!e.method_5585(this, () -> method_6009(e, true, null)) && !method_37908().field_9236
				&& activeStatusEffects.remove(e.method_5579(), e)) method_6129(e);
		}
	}

	// ---- equipment and hands ----
	public class_1799 method_6118(class_1304 slot) { return equipment.get(slot); }
	public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
	public static class_1304 method_56079(class_1268 hand) { return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171; }
	public class_1799 method_5998(class_1268 hand) { return method_6118(method_56079(hand)); }
	public void method_6122(class_1268 hand, class_1799 stack) { method_5673(method_56079(hand), stack); }
	public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
	public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
	public class_1799 method_59958() { return method_6047(); }
	public class_1306 method_6068() { return class_1306.field_6183; }

	public void method_6104(class_1268 hand) { method_23667(hand, false); }

	public void method_23667(class_1268 hand, boolean fromServerPlayer) {
		// Uses a fixed half-swing of 3 ticks, matching the fixed 6-tick swing in method_6007; the
		// game lengthens or shortens the swing with haste and mining fatigue and, on a server,
		// sends it to watching players.
		if (!field_6252 || field_6279 >= 3 || field_6279 < 0) { field_6279 = -1; field_6252 = true; field_6266 = hand; }
	}

	public float method_6055(float tickDelta) {
		float f = field_6229 - field_6251;
		if (f < 0.0F) f += 1.0F;
		return field_6251 + f * tickDelta;
	}

	public void method_6103(class_1297 item, int count) {}
	public void method_20235(class_1792 item, class_1304 slot) {}
	public boolean method_56992() { return false; }

	// ---- item use ----
	public boolean method_6115() { return usingItem; }
	public class_1268 method_6058() { return activeHand; }
	public class_1799 method_6030() { return field_6277; }
	public int method_6014() { return field_6222; }
	public int method_6048() { return method_6115() ? field_6277.method_7935(this) - method_6014() : 0; }

	public void method_6019(class_1268 hand) {
		class_1799 stack = method_5998(hand);
		if (!stack.method_7960() && !method_6115()) {
			field_6277 = stack;
			field_6222 = stack.method_7935(this);
			usingItem = true;
			activeHand = hand;
		}
	}

	public void method_6021() {
		usingItem = false;
		field_6277 = class_1799.field_8037;
		field_6222 = 0;
	}

	public void method_6075() {
		if (!field_6277.method_7960()) field_6277.method_7930(method_37908(), this, method_6014());
		method_6021();
	}

	protected void method_6076() {
		if (!method_6115()) return;
		class_1799 held = method_5998(method_6058());
		if (held == field_6277 || !held.method_7960() && held.method_7909() == field_6277.method_7909()) {
			field_6277 = held;
			field_6277.method_7949(method_37908(), this, method_6014());
			// Finishes at zero even for items used on release, for which the game skips
			// method_6040.
			if (--field_6222 == 0 && !method_37908().field_9236) method_6040();
		} else method_6021();
	}

	protected void method_6040() {
		class_1268 hand = method_6058();
		if (field_6277 != method_5998(hand)) { method_6075(); return; }
		if (!field_6277.method_7960() && method_6115()) {
			class_1799 result = field_6277.method_7910(method_37908(), this);
			if (result != field_6277) method_6122(hand, result);
			method_6021();
		}
	}

	public boolean method_6039() {
		return method_6115() && !field_6277.method_7960() && field_6277.method_7976() == class_1839.field_8949
			&& field_6277.method_7935(this) - field_6222 >= 5;
	}

	public boolean method_6061(class_1282 source) {
		// No exception for piercing arrows, which the game lets past a shield.
		if (source.method_48789(class_8103.field_43116) || !method_6039()) return false;
		class_243 pos = source.method_5510();
		if (pos == null) return false;
		class_243 look = method_5631(0.0F, method_5791());
		class_243 toward = pos.method_1035(method_19538());
		toward = new class_243(toward.field_1352, 0.0, toward.field_1350).method_1029();
		return toward.method_1026(look) < 0.0;
	}

	// ---- damage, death, knockback ----
	public boolean method_5643(class_1282 source, float amount) {
		if (method_5679(source) || method_37908().field_9236 || method_29504()) return false;
		if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
		boolean blocked = false;
		if (amount > 0.0F && method_6061(source)) { amount = 0.0F; blocked = true; }
		float before = method_6032();
		// Every source waits out the invulnerability window here, including those the game exempts
		// through the bypasses-cooldown tag.
		if (field_6008 > 10) {
			if (amount <= field_6253) return false;
			method_6074(source, amount - field_6253);
			field_6253 = amount;
		} else {
			field_6253 = amount;
			field_6008 = 20;
			method_6074(source, amount);
			field_6254 = 10;
			field_6235 = field_6254;
		}
		class_1297 attacker = source.method_5529();
		if (attacker instanceof class_1309 living) method_6015(living);
		if (attacker instanceof class_1657 player) { field_6238 = 100; field_6258 = player; }
		lastDamageSource = source;
		lastDamageTime = method_37908().method_8510();
		if (method_29504()) method_6078(source);
		else ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, before - method_6032(), blocked);
		return !blocked;
	}

	protected void method_6074(class_1282 source, float amount) {
		if (method_5679(source)) return;
		// Absorption and then health take the raw amount, with no armor, resistance or enchantment
		// reduction as in the game.
		float left = Math.max(amount - method_6067(), 0.0F);
		method_6073(method_6067() - (amount - left));
		if (left != 0.0F) method_6033(method_6032() - left);
	}

	public class_1282 method_6081() {
		if (method_37908().method_8510() - lastDamageTime > 40L) lastDamageSource = null;
		return lastDamageSource;
	}

	public void method_6015(class_1309 attacker) { this.attacker = attacker; this.lastAttackedTime = field_6012; }

	public void method_6078(class_1282 source) {
		// Only marks death and drops; the game also credits the killer, fires Fabric's after-death
		// event and sets the dying pose.
		if (method_31481() || field_6272) return;
		field_6272 = true;
		if (!method_37908().field_9236) method_16080(source);
	}

	/**
	 * Only the loot hook runs, and it drops nothing here; the game also drops equipment, inventory
	 * and experience, rolls the loot table and checks the doMobLoot rule.
	 */
	protected void method_16080(class_1282 source) { method_16077(source, field_6238 > 0); }

	protected void method_16077(class_1282 source, boolean causedByPlayer) {}

	protected void method_6108() {
		++field_6213;
		if (field_6213 >= 20 && !method_37908().field_9236 && !method_31481()) method_5650(class_1297.class_5529.field_26998);
	}

	public void method_6005(double strength, double x, double z) {
		strength *= 1.0 - method_45325(class_5134.field_23718);
		if (strength <= 0.0) return;
		while (x * x + z * z < 1.0E-5F) {
			x = (field_5974.method_43058() - field_5974.method_43058()) * 0.01;
			z = (field_5974.method_43058() - field_5974.method_43058()) * 0.01;
		}
		class_243 v = method_18798();
		class_243 d = new class_243(x, 0.0, z).method_1029().method_1021(strength);
		// method_24828 is never true in this stub, so knockback never adds the upward push the
		// game gives grounded entities.
		method_18800(v.field_1352 / 2.0 - d.field_1352, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351, v.field_1350 / 2.0 - d.field_1350);
	}

	// ---- movement bits ----
	public void method_29242(boolean flutter) {
		double dx = method_23317() - field_6014, dy = flutter ? method_23318() - field_6036 : 0.0, dz = method_23321() - field_5969;
		method_48565((float) Math.sqrt(dx * dx + dy * dy + dz * dz));
	}

	protected void method_48565(float posDelta) { field_42108.method_48568(Math.min(posDelta * 4.0F, 1.0F), 0.4F); }

	/**
	 * Fall flying, sleeping and climbing are always false here, while the game works them out from
	 * the entity's state.
	 */
	public boolean method_6128() { return false; }
	public boolean method_6113() { return false; }
	public boolean method_6101() { return false; }
	/**
	 * Movement input is ignored, while the game's travel applies friction, gravity and fluid drag
	 * here.
	 */
	public void method_6091(class_243 movementInput) {}
	public float method_5791() { return field_6241; }
	public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }
	public boolean method_5863() { return !method_31481(); }
	public boolean method_5810() { return method_5805() && !method_7325(); }
	public void method_5847(float headYaw) { field_6241 = headYaw; }

	public boolean method_6057(class_1297 entity) {
		if (entity.method_37908() != method_37908()) return false;
		class_243 from = new class_243(method_23317(), method_23320(), method_23321());
		class_243 to = new class_243(entity.method_23317(), entity.method_23320(), entity.method_23321());
		if (to.method_1022(from) > 128.0) return false;
		return method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this))
			.method_17783() == class_239.class_240.field_1333;
	}

	public class_4048 method_55694(class_4050 pose) { return method_5864().method_18386(); }
	public class_4048 method_18377(class_4050 pose) { return method_55694(pose).method_18383(method_55693()); }

	// ---- tick ----
	public void method_5773() {
		super.method_5773();
		method_6076();
		if (!method_31481()) method_6007();
	}

	public void method_5670() {
		super.method_5670();
		field_6273++;
		if (field_6235 > 0) field_6235--;
		if (field_6008 > 0) field_6008--;
		if (field_6238 > 0) field_6238--; else field_6258 = null;
		if (method_29504()) method_6108();
		method_6050();
		field_6259 = field_6241;
		field_6220 = field_6283;
	}

	public void method_6007() {
		field_6251 = field_6229;
		if (field_6252) { if (++field_6279 >= 6) { field_6279 = 0; field_6252 = false; } } else field_6279 = 0;
		field_6229 = field_6279 / 6.0F;
		// AI runs here, but nothing calls method_6091, so movement input never moves the entity as
		// the game's travel step would.
		if (!method_37908().field_9236) method_6023();
	}

	protected void method_6023() {}

	// ---- nbt ----
	public void method_5652(class_2487 nbt) {
		nbt.method_10548("Health", method_6032());
		nbt.method_10548("AbsorptionAmount", method_6067());
		nbt.method_10575("HurtTime", (short) field_6235);
		nbt.method_10575("DeathTime", (short) field_6213);
	}

	public void method_5749(class_2487 nbt) {
		method_6073(nbt.method_10583("AbsorptionAmount"));
		if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
		field_6235 = nbt.method_10568("HurtTime");
		field_6213 = nbt.method_10568("DeathTime");
	}
}
