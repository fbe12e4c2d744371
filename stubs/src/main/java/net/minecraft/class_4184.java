// Stand-in for Minecraft's camera: position, yaw/pitch and the rotation quaternion, updated from the focused entity.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = new class_243(0, 0, 0);
	private final Quaternionf rotation = new Quaternionf();
	private class_1297 focused;

	public class_243 method_19326() { return pos; }
	public Quaternionf method_23767() { return rotation; }
	public class_1297 method_19331() { return focused; }
}
