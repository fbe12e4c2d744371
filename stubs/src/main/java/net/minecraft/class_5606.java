// Stand-in for Minecraft's model part builder: collects cuboid definitions (texture offset, mirror, size, dilation, faces).
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class class_5606 {
	record Cuboid(int u, int v, float x, float y, float z, float sx, float sy, float sz, class_5605 dilation, boolean mirror, float scaleU, float scaleV, Set<class_2350> faces) {
		class_630.class_628 create(int texW, int texH) {
			return new class_630.class_628(u, v, x, y, z, sx, sy, sz, dilation.x, dilation.y, dilation.z, mirror, texW * scaleU, texH * scaleV, faces);
		}
	}

	private final List<Cuboid> cuboids = new ArrayList<>();
	private int u, v;
	private boolean mirror;

	public static class_5606 method_32108() { return new class_5606(); }
	public class_5606 method_32101(int u, int v) { this.u = u; this.v = v; return this; }
	public class_5606 method_32096() { return method_32106(true); }
	public class_5606 method_32106(boolean mirror) { this.mirror = mirror; return this; }
	private class_5606 add(float x, float y, float z, float sx, float sy, float sz, class_5605 d, boolean m, float su, float sv, Set<class_2350> faces) {
		cuboids.add(new Cuboid(u, v, x, y, z, sx, sy, sz, d, m, su, sv, faces));
		return this;
	}
	private static Set<class_2350> all() { return EnumSet.allOf(class_2350.class); }
	public class_5606 method_32097(float x, float y, float z, float sx, float sy, float sz) { return add(x, y, z, sx, sy, sz, class_5605.field_27716, mirror, 1F, 1F, all()); }
	public class_5606 method_32098(float x, float y, float z, float sx, float sy, float sz, class_5605 d) { return add(x, y, z, sx, sy, sz, d, mirror, 1F, 1F, all()); }
	public class_5606 method_32105(float x, float y, float z, float sx, float sy, float sz, class_5605 d, float su, float sv) { return add(x, y, z, sx, sy, sz, d, mirror, su, sv, all()); }
	public class_5606 method_49304(float x, float y, float z, float sx, float sy, float sz, Set<class_2350> faces) { return add(x, y, z, sx, sy, sz, class_5605.field_27716, mirror, 1F, 1F, Set.copyOf(faces)); }
	List<Cuboid> build() { return List.copyOf(cuboids); }
}
