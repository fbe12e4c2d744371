// Stand-in for Minecraft's camera: position, yaw/pitch and the rotation quaternion, at the client's camera entity's eyes as each frame sets them.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = new class_243(0, 0, 0);
	private final Quaternionf rotation = new Quaternionf();
	private class_1297 focused;

	/** The renderer's per-frame update: follows the client's camera entity at the frame's partial tick. */
	private void update() {
		class_310 client = class_310.method_1551();
		focused = client == null ? null : client.method_1560();
		if (focused == null) return;
		float delta = client.method_60646().method_60637(true);
		pos = focused.method_5836(delta);
		rotation.rotationYXZ((float) Math.PI - focused.method_5705(delta) * ((float) Math.PI / 180F), -focused.method_5695(delta) * ((float) Math.PI / 180F), 0F);
	}

	public class_243 method_19326() { update(); return pos; }
	public Quaternionf method_23767() { update(); return rotation; }
	public class_1297 method_19331() { update(); return focused; }
}
