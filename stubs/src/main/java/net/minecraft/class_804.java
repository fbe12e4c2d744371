// Stand-in for Minecraft's item transformation: rotation (degrees), translation and scale applied to a matrix stack.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_804 {
	public final Vector3f field_4287, field_4286, field_4285; // rotation, translation, scale

	public class_804(Vector3f rotation, Vector3f translation, Vector3f scale) { field_4287 = new Vector3f(rotation); field_4286 = new Vector3f(translation); field_4285 = new Vector3f(scale); }

	public void method_23075(boolean leftHanded, class_4587 m) {
		float rx = field_4287.x, ry = field_4287.y, rz = field_4287.z;
		if (leftHanded) { ry = -ry; rz = -rz; }
		float d = (float) (Math.PI / 180);
		m.method_46416((leftHanded ? -1 : 1) * field_4286.x, field_4286.y, field_4286.z);
		m.method_22907(new Quaternionf().rotationXYZ(rx * d, ry * d, rz * d));
		m.method_22905(field_4285.x, field_4285.y, field_4285.z);
	}
}
