// Stand-in for Minecraft's camera: position, yaw/pitch and the rotation quaternion, updated from the focused entity.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = new class_243(0, 0, 0);
	private final Quaternionf rotation = new Quaternionf();
	private float yaw, pitch;
	private class_1297 focused;
	private boolean thirdPerson;

	/** Update: follows the entity's eye position and look angles at the tick delta (no third-person offset). */
	public void method_19321(class_1922 area, class_1297 entity, boolean thirdPerson, boolean inverse, float tickDelta) {
		focused = entity; this.thirdPerson = thirdPerson;
		method_19325(entity.method_36454() + (inverse ? 180F : 0F), inverse ? -entity.method_36455() : entity.method_36455());
		method_19322(entity.method_5836(tickDelta));
	}
	public void method_19325(float yaw, float pitch) {
		this.yaw = yaw; this.pitch = pitch;
		rotation.rotationYXZ((float) Math.PI - yaw * (float) (Math.PI / 180), -pitch * (float) (Math.PI / 180), 0F);
	}
	public void method_19322(class_243 pos) { this.pos = pos; }
	public class_243 method_19326() { return pos; }
	public Quaternionf method_23767() { return rotation; }
	public class_1297 method_19331() { return focused; }
}
