// Stand-in for Minecraft's world renderer: packed light lookup and the box outline (12 edges as line vertices).
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
	static int pack(int block, int sky) { return block << 4 | sky << 20; }

	/** The stand-in world has no light engine: open sky (15), and block light 0. */
	public static int method_23794(class_1922 world, class_2338 pos) { return pack(0, 15); }

	public static void method_22982(class_4587 m, class_4588 v, class_238 b, float r, float g, float bl, float a) {
		double[] x = {b.field_1323, b.field_1320}, y = {b.field_1322, b.field_1325}, z = {b.field_1321, b.field_1324};
		class_4587.class_4665 e = m.method_23760();
		Matrix4f pos = e.method_23761();
		for (int axis = 0; axis < 3; axis++) for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) {
			int[] lo = new int[3], hi = new int[3];
			int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
			lo[a1] = hi[a1] = i; lo[a2] = hi[a2] = j; hi[axis] = 1;
			float nx = axis == 0 ? 1 : 0, ny = axis == 1 ? 1 : 0, nz = axis == 2 ? 1 : 0;
			for (int[] c : new int[][] {lo, hi})
				v.method_22918(pos, (float) x[c[0]], (float) y[c[1]], (float) z[c[2]]).method_22915(r, g, bl, a).method_60831(e, nx, ny, nz);
		}
	}
}
