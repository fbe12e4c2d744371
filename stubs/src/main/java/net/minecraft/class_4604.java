// Stand-in for Minecraft's frustum: a real view-frustum test of boxes (JOML), relative to the camera position.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
	private final FrustumIntersection test;
	private double x, y, z;

	public class_4604(Matrix4f position, Matrix4f projection) { test = new FrustumIntersection(new Matrix4f(projection).mul(position)); }
	public boolean method_23093(class_238 b) {
		return test.testAab((float) (b.field_1323 - x), (float) (b.field_1322 - y), (float) (b.field_1321 - z), (float) (b.field_1320 - x), (float) (b.field_1325 - y), (float) (b.field_1324 - z));
	}
}
