// Stand-in for Minecraft's Vec3d (immutable double vector): only what this mod calls.
package net.minecraft;

import org.joml.Vector3f;

public class class_243 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352, field_1351, field_1350;

	public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

	public static class_243 method_24954(class_2382 v) { return new class_243(v.method_10263(), v.method_10264(), v.method_10260()); }
	public static class_243 method_24953(class_2382 v) { return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5); }
	public static class_243 method_24955(class_2382 v) { return new class_243(v.method_10263() + 0.5, v.method_10264(), v.method_10260() + 0.5); }

	public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); }
	public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
	public class_243 method_1020(class_243 v) { return method_1023(v.field_1352, v.field_1351, v.field_1350); }
	public class_243 method_1023(double x, double y, double z) { return method_1031(-x, -y, -z); }
	public class_243 method_1035(class_243 v) { return new class_243(v.field_1352 - field_1352, v.field_1351 - field_1351, v.field_1350 - field_1350); }
	public class_243 method_1021(double f) { return method_18805(f, f, f); }
	public class_243 method_18805(double x, double y, double z) { return new class_243(field_1352 * x, field_1351 * y, field_1350 * z); }
	public class_243 method_22882() { return method_1021(-1); }
	public class_243 method_1029() {
		double l = Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350);
		return l < 1.0E-5 ? field_1353 : new class_243(field_1352 / l, field_1351 / l, field_1350 / l);
	}
	public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }
	public class_243 method_1036(class_243 v) {
		return new class_243(field_1351 * v.field_1350 - field_1350 * v.field_1351, field_1350 * v.field_1352 - field_1352 * v.field_1350, field_1352 * v.field_1351 - field_1351 * v.field_1352);
	}
	public double method_1033() { return Math.sqrt(method_1027()); }
	public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; }
	public double method_37267() { return Math.sqrt(method_37268()); }
	public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }
	public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); }
	public double method_1025(class_243 v) { return method_1028(v.field_1352, v.field_1351, v.field_1350); }
	public double method_1028(double x, double y, double z) {
		double dx = x - field_1352, dy = y - field_1351, dz = z - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}
	public class_243 method_35590(class_243 to, double d) {
		return new class_243(field_1352 + (to.field_1352 - field_1352) * d, field_1351 + (to.field_1351 - field_1351) * d, field_1350 + (to.field_1350 - field_1350) * d);
	}
	public class_243 method_1024(float a) {
		// Uses exact double-precision Math.cos and Math.sin; Minecraft's version takes float
		// values from its sine lookup table, so rotated results can differ slightly.
		double c = Math.cos(a), s = Math.sin(a);
		return new class_243(field_1352 * c + field_1350 * s, field_1351, field_1350 * c - field_1352 * s);
	}
	public Vector3f method_46409() { return new Vector3f((float) field_1352, (float) field_1351, (float) field_1350); }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0 && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
	}
	/**
	 * Objects.hash starts from a seed of 1, so each hash differs from Minecraft's by a constant,
	 * though equal vectors still hash equal.
	 */
	@Override public int hashCode() { return java.util.Objects.hash(field_1352, field_1351, field_1350); }
	@Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
