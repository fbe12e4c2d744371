// Stand-in for Minecraft's billboard particle: a camera-facing quad of some size.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class class_3940 extends class_703 {
	protected float field_17867 = 0.1F * (field_3840.method_43057() * 0.5F + 0.5F) * 2.0F;

	protected class_3940(class_638 world, double x, double y, double z) { super(world, x, y, z); }
	protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz) { super(world, x, y, z, vx, vy, vz); }

	@Override
	public void method_3074(class_4588 consumer, class_4184 camera, float tickDelta) {
		Quaternionf rotation = new Quaternionf(camera.method_23767());
		if (field_3839 != 0F) rotation.rotateZ(field_3857 + (field_3839 - field_3857) * tickDelta);
		method_60373(consumer, camera, rotation, tickDelta);
	}

	/** Writes the four corners of the quad, camera-relative, rotated by the given rotation. */
	protected void method_60373(class_4588 consumer, class_4184 camera, Quaternionf rotation, float tickDelta) {
		class_243 cam = camera.method_19326();
		float x = (float) (field_3858 + (field_3874 - field_3858) * tickDelta - cam.field_1352);
		float y = (float) (field_3838 + (field_3854 - field_3838) * tickDelta - cam.field_1351);
		float z = (float) (field_3856 + (field_3871 - field_3856) * tickDelta - cam.field_1350);
		float size = method_18132(tickDelta);
		int light = method_3068(tickDelta);
		float[][] corners = {{1, -1, method_18134(), method_18136()}, {1, 1, method_18134(), method_18135()}, {-1, 1, method_18133(), method_18135()}, {-1, -1, method_18133(), method_18136()}};
		for (float[] c : corners) {
			Vector3f v = new Vector3f(c[0], c[1], 0F).rotate(rotation).mul(size).add(x, y, z);
			consumer.method_22912(v.x, v.y, v.z).method_22913(c[2], c[3]).method_22915(field_3861, field_3842, field_3859, field_3841).method_60803(light);
		}
	}

	public float method_18132(float tickDelta) { return field_17867; }
	protected abstract float method_18133();
	protected abstract float method_18134();
	protected abstract float method_18135();
	protected abstract float method_18136();
}
