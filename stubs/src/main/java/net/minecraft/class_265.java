// Stand-in for Minecraft's VoxelShape: a list of boxes in block-local coordinates, with a real ray test.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_265 {
	private final List<class_238> boxes;
	class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }
	public boolean method_1110() { return boxes.isEmpty(); }
	public List<class_238> method_1090() { return boxes; }
	public class_238 method_1107() {
		if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
		class_238 b = boxes.get(0);
		for (class_238 o : boxes) b = b.method_991(o);
		return b;
	}
	public class_265 method_1096(double x, double y, double z) {
		List<class_238> out = new ArrayList<>();
		for (class_238 b : boxes) out.add(b.method_989(x, y, z));
		return new class_265(out);
	}
	/** The first point where the segment start→end enters one of the boxes placed at pos, or null. */
	public class_3965 method_1092(class_243 start, class_243 end, class_2338 pos) {
		if (boxes.isEmpty()) return null;
		double[] o = {start.field_1352, start.field_1351, start.field_1350};
		double[] d = {end.field_1352 - o[0], end.field_1351 - o[1], end.field_1350 - o[2]};
		if (d[0] * d[0] + d[1] * d[1] + d[2] * d[2] < 1.0E-7) return null;
		double[] p = {pos.method_10263(), pos.method_10264(), pos.method_10260()};
		class_2350[][] sides = {{class_2350.field_11039, class_2350.field_11034}, {class_2350.field_11033, class_2350.field_11036}, {class_2350.field_11043, class_2350.field_11035}};
		double best = 1.0; class_2350 side = null;
		for (class_238 b : boxes) {
			double[] lo = {b.field_1323 + p[0], b.field_1322 + p[1], b.field_1321 + p[2]}, hi = {b.field_1320 + p[0], b.field_1325 + p[1], b.field_1324 + p[2]};
			// The inside test here uses the start point itself with open bounds and reports start
			// as the hit position; the game tests and reports a point nudged a thousandth of the
			// way toward end.
			if (o[0] > lo[0] && o[0] < hi[0] && o[1] > lo[1] && o[1] < hi[1] && o[2] > lo[2] && o[2] < hi[2])
				return new class_3965(start, class_2350.method_10142(-d[0], -d[1], -d[2]), pos, true);
			for (int a = 0; a < 3; a++) {
				if (Math.abs(d[a]) < 1.0E-7) continue;
				double k = ((d[a] > 0 ? lo[a] : hi[a]) - o[a]) / d[a];
				if (k < 0 || k >= best) continue;
				int b1 = (a + 1) % 3, b2 = (a + 2) % 3;
				double v1 = o[b1] + k * d[b1], v2 = o[b2] + k * d[b2];
				if (v1 > lo[b1] - 1.0E-7 && v1 < hi[b1] + 1.0E-7 && v2 > lo[b2] - 1.0E-7 && v2 < hi[b2] + 1.0E-7) { best = k; side = sides[a][d[a] > 0 ? 0 : 1]; }
			}
		}
		return side == null ? null : new class_3965(new class_243(o[0] + d[0] * best, o[1] + d[1] * best, o[2] + d[2] * best), side, pos, false);
	}
}
