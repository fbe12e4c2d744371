// Stand-in for Minecraft's ProjectileEntity: owner, leave-owner rule, collision dispatch.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
	private UUID ownerUuid;
	private class_1297 owner;
	private boolean leftOwner;
	private int leftOwnerAge;

	protected class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }

	public void method_7432(class_1297 entity) { if (entity != null) { ownerUuid = entity.method_5667(); owner = entity; } }

	public class_1297 method_24921() {
		if (owner != null && !owner.method_31481()) return owner;
		if (ownerUuid != null && method_37908() instanceof class_3218 world) { owner = world.method_14190(ownerUuid); return owner; }
		return null;
	}

	public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
		double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
		method_7485(-Math.sin(y) * Math.cos(p), -Math.sin(Math.toRadians(pitch + roll)), Math.cos(y) * Math.cos(p), speed, divergence);
		class_243 m = shooter.method_18798();
		method_18799(method_18798().method_1031(m.field_1352, shooter.method_24828() ? 0 : m.field_1351, m.field_1350));
	}

	public void method_7485(double x, double y, double z, float speed, float divergence) {
		double d = 0.0172275 * divergence;
		class_243 v = new class_243(x, y, z).method_1029().method_1031(d * (field_5974.method_43058() - field_5974.method_43058()),
				d * (field_5974.method_43058() - field_5974.method_43058()), d * (field_5974.method_43058() - field_5974.method_43058())).method_1021(speed);
		method_18799(v); field_6007 = true;
		method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350))); method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, v.method_37267())));
		field_5982 = method_36454(); field_6004 = method_36455();
	}

	@Override public void method_5773() {
		// Minecraft tests leaving before the parent tick and adds no extra tick before the owner
		// can be hit.
		super.method_5773();
		// The owner is left once it no longer touches the swept box; it can be hit only from the next tick on.
		if (!leftOwner && method_26957()) { leftOwner = true; leftOwnerAge = field_6012; }
	}

	private boolean method_26957() {
		class_1297 o = method_24921();
		if (o == null) return true;
		class_238 box = method_5829().method_18804(method_18798()).method_1014(1.0);
		// Only the owner and its root vehicle count here; Minecraft checks every hittable entity
		// riding that root vehicle.
		return !box.method_994(o.method_5829()) && !box.method_994(o.method_5668().method_5829());
	}

	protected boolean method_26958(class_1297 entity) {
		if (!entity.method_5805() || !entity.method_5863()) return false;
		class_1297 o = method_24921();
		return o == null || leftOwner && field_6012 > leftOwnerAge || !o.method_5794(entity);
	}

	protected void method_7488(class_239 hit) {
		// Minecraft also emits a projectile-land game event here.
		if (hit.method_17783() == class_239.class_240.field_1331) method_7454((class_3966) hit);
		else if (hit.method_17783() == class_239.class_240.field_1332) method_24920((class_3965) hit);
	}

	protected void method_7454(class_3966 hit) {}
	/**
	 * Empty here; Minecraft calls the struck block state's projectile-hit hook.
	 */
	protected void method_24920(class_3965 hit) {}

	protected void method_26962() {
		class_243 v = method_18798();
		method_36457(lerpAngle(field_6004, (float) Math.toDegrees(Math.atan2(v.field_1351, v.method_37267()))));
		method_36456(lerpAngle(field_5982, (float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350))));
	}

	private static float lerpAngle(float prev, float next) {
		while (next - prev < -180f) prev -= 360f;
		while (next - prev >= 180f) prev += 360f;
		return prev + (next - prev) * 0.2f;
	}

	@Override protected void method_5652(class_2487 nbt) {
		if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
		if (leftOwner) nbt.method_10556("LeftOwner", true);
	}

	@Override protected void method_5749(class_2487 nbt) {
		if (nbt.method_10545("Owner")) { ownerUuid = nbt.method_25926("Owner"); owner = null; }
		leftOwner = nbt.method_10577("LeftOwner");
	}
}
