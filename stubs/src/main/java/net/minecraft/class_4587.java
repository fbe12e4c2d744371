// Stand-in for Minecraft's matrix stack: computes position and normal matrices for real (JOML).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() { stack.addLast(new class_4665(new Matrix4f(), new Matrix3f())); }

	public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
	public void method_46416(float x, float y, float z) { stack.getLast().position.translate(x, y, z); }
	public void method_22905(float x, float y, float z) {
		class_4665 e = stack.getLast();
		e.position.scale(x, y, z);
		if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
			if (x < 0 || y < 0 || z < 0) e.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
		} else {
			e.normal.scale(1F / x, 1F / y, 1F / z);
			e.normalize = true;
		}
	}
	public void method_22907(Quaternionf q) { class_4665 e = stack.getLast(); e.position.rotate(q); e.normal.rotate(q); }
	public void method_34425(Matrix4f m) {
		class_4665 e = stack.getLast();
		e.position.mul(m);
		int p = m.properties();
		if ((p & Matrix4f.PROPERTY_TRANSLATION) != 0) return; // pure translation: normals unchanged
		if ((p & Matrix4f.PROPERTY_ORTHONORMAL) != 0) e.normal.mul(new Matrix3f(m));
		else { e.normal.set(e.position).invert().transpose(); e.normalize = true; }
	}
	public void method_22903() { class_4665 e = stack.getLast(); stack.addLast(new class_4665(new Matrix4f(e.position), new Matrix3f(e.normal), e.normalize)); }
	public void method_22909() { if (stack.size() <= 1) throw new IllegalStateException("Pose stack underflow"); stack.removeLast(); }
	public class_4665 method_23760() { return stack.getLast(); }

	public static final class class_4665 {
		final Matrix4f position;
		final Matrix3f normal;
		boolean normalize;
		class_4665(Matrix4f position, Matrix3f normal) { this(position, normal, false); }
		class_4665(Matrix4f position, Matrix3f normal, boolean normalize) { this.position = position; this.normal = normal; this.normalize = normalize; }
		public Matrix4f method_23761() { return position; }
		public Matrix3f method_23762() { return normal; }
		public Vector3f method_56821(float x, float y, float z, Vector3f dest) { Vector3f v = normal.transform(x, y, z, dest); return normalize ? v.normalize() : v; }
	}
}
