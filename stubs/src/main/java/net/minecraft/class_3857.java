// Stand-in for Minecraft's ThrownItemEntity (with ThrownEntity's tick): flies by velocity, hits, drag and gravity, holds an item.
package net.minecraft;

public abstract class class_3857 extends class_1676 {
	private static final class_2940<class_1799> ITEM = class_2945.method_12791(class_3857.class, class_2943.field_13322);

	public class_3857(class_1299<? extends class_3857> type, class_1937 world) { super(type, world); }

	public class_3857(class_1299<? extends class_3857> type, double x, double y, double z, class_1937 world) { this(type, world); method_5814(x, y, z); }

	public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
		this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world);
		method_7432(owner);
	}

	protected abstract class_1792 method_16942();

	public void method_16940(class_1799 stack) { field_6011.method_12778(ITEM, stack.method_46651(1)); }
	public class_1799 method_7495() { return field_6011.method_12789(ITEM); }

	@Override protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(ITEM, new class_1799(method_16942())); }

	protected double method_7490() { return 0.03; }

	@Override public void method_5773() {
		super.method_5773();
		class_239 hit = method_49997();
		if (hit.method_17783() != class_239.class_240.field_1333) method_7488(hit);
		class_243 v = method_18798(), next = method_19538().method_1019(v);
		method_26962();
		// No bubble particles are spawned in water in this stub, unlike Minecraft's ThrownEntity,
		// which emits them while slowing the projectile.
		v = v.method_1021(method_5799() ? 0.8 : 0.99);
		if (!method_5740()) v = v.method_1031(0, -method_7490(), 0);
		method_18799(v);
		method_33574(next);
	}

	// ProjectileUtil.getCollision: first block along the step, then the nearest hittable entity before it.
	private class_239 method_49997() {
		class_243 start = method_19538(), v = method_18798(), end = start.method_1019(v);
		class_239 hit = method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
		if (hit.method_17783() != class_239.class_240.field_1333) end = hit.method_17784();
		float margin = Math.max(0f, Math.min(0.3f, (field_6012 - 2) / 20f));
		double best = Double.MAX_VALUE; class_1297 target = null;
		for (class_1297 e : method_37908().method_8333(this, method_5829().method_18804(v).method_1014(1.0), this::method_26958)) {
			var at = e.method_5829().method_1014(margin).method_992(start, end);
			if (at.isPresent() && start.method_1025(at.get()) < best) { best = start.method_1025(at.get()); target = e; }
		}
		return target != null ? new class_3966(target) : hit;
	}

	@Override public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		if (!method_7495().method_7960()) nbt.method_10566("Item", method_7495().method_57358(method_56673()));
	}

	@Override public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		method_16940(nbt.method_10545("Item") ? class_1799.method_57360(method_56673(), nbt.method_10562("Item")).orElse(new class_1799(method_16942())) : new class_1799(method_16942()));
	}
}
