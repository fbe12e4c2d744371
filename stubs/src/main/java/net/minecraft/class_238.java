// Stand-in for Minecraft's Box (axis-aligned bounding box): only what this mod calls.
package net.minecraft;

import java.util.Optional;

public class class_238 {
	public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2);
		field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2);
	}
	public class_238(class_243 a, class_243 b) { this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350); }
	public class_238(class_2338 p) { this(p.method_10263(), p.method_10264(), p.method_10260(), p.method_10263() + 1, p.method_10264() + 1, p.method_10260() + 1); }

	public class_238 method_1014(double d) { return method_1009(d, d, d); }
	public class_238 method_1009(double x, double y, double z) {
		return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
	}
	public class_238 method_1012(double x, double y, double z) {
		double a = field_1323, b = field_1322, c = field_1321, d = field_1320, e = field_1325, f = field_1324;
		if (x < 0) a += x; else if (x > 0) d += x;
		if (y < 0) b += y; else if (y > 0) e += y;
		if (z < 0) c += z; else if (z > 0) f += z;
		return new class_238(a, b, c, d, e, f);
	}
	public class_238 method_18804(class_243 v) { return method_1012(v.field_1352, v.field_1351, v.field_1350); }
	public class_238 method_1011(double d) { return method_1014(-d); }
	public class_238 method_989(double x, double y, double z) {
		return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
	}
	public class_238 method_996(class_2338 p) { return method_989(p.method_10263(), p.method_10264(), p.method_10260()); }
	public class_238 method_997(class_243 v) { return method_989(v.field_1352, v.field_1351, v.field_1350); }
	public class_238 method_991(class_238 o) {
		return new class_238(Math.min(field_1323, o.field_1323), Math.min(field_1322, o.field_1322), Math.min(field_1321, o.field_1321),
			Math.max(field_1320, o.field_1320), Math.max(field_1325, o.field_1325), Math.max(field_1324, o.field_1324));
	}
	public boolean method_994(class_238 o) {
		return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322 && field_1321 < o.field_1324 && field_1324 > o.field_1321;
	}
	public boolean method_1006(class_243 v) { return method_1008(v.field_1352, v.field_1351, v.field_1350); }
	public boolean method_1008(double x, double y, double z) {
		return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
	}
	public class_243 method_1005() { return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2); }

	// First point where the segment from -> to enters this box; empty when it starts inside or misses.
	public Optional<class_243> method_992(class_243 from, class_243 to) {
		double[] t = {1.0};
		double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
		boolean hit = face(t, dx, dy, dz, dx > 0 ? field_1323 : field_1320, from.field_1352, from.field_1351, from.field_1350, field_1322, field_1325, field_1321, field_1324);
		hit |= face(t, dy, dz, dx, dy > 0 ? field_1322 : field_1325, from.field_1351, from.field_1350, from.field_1352, field_1321, field_1324, field_1323, field_1320);
		hit |= face(t, dz, dx, dy, dz > 0 ? field_1321 : field_1324, from.field_1350, from.field_1352, from.field_1351, field_1323, field_1320, field_1322, field_1325);
		return hit ? Optional.of(from.method_1031(dx * t[0], dy * t[0], dz * t[0])) : Optional.empty();
	}
	private static boolean face(double[] best, double d, double du, double dv, double plane, double s, double su, double sv, double minU, double maxU, double minV, double maxV) {
		if (Math.abs(d) <= 1.0E-7) return false;
		double t = (plane - s) / d, u = su + t * du, v = sv + t * dv;
		if (0 < t && t < best[0] && minU - 1.0E-7 < u && u < maxU + 1.0E-7 && minV - 1.0E-7 < v && v < maxV + 1.0E-7) { best[0] = t; return true; }
		return false;
	}

	/**
	 * Bounds are compared with ==, so 0.0 and -0.0 match and a NaN bound never does; the game
	 * compares each bound with Double.compare, where the reverse holds.
	 */
	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
			&& b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
	}
	@Override public int hashCode() { return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324); }
	@Override public String toString() { return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]"; }
}
