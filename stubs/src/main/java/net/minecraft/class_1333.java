// Stand-in for Minecraft's LookControl: turns the mob's head toward what it was told to look at.
package net.minecraft;

public class class_1333 {
	protected final class_1308 field_6504;
	private double x, y, z;
	private int lookAtTimer;

	public class_1333(class_1308 mob) { this.field_6504 = mob; }

	public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
		method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYawChange, maxPitchChange);
	}

	/**
	 * Both turn limits are ignored; the tick snaps straight to the target, where Minecraft turns
	 * gradually within them.
	 */
	public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
		this.x = x; this.y = y; this.z = z; this.lookAtTimer = 2;
	}

	public void method_6231() {
		if (lookAtTimer <= 0) return;
		lookAtTimer--;
		double dx = x - field_6504.method_23317(), dz = z - field_6504.method_23321();
		double dy = y - field_6504.method_23320();
		field_6504.field_6241 = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		field_6504.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
	}
}
