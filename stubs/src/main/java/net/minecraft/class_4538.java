// Stand-in for Minecraft's WorldView (with its CollisionView part): loaded chunks, border, collisions, biome and sky checks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4538 extends class_1922 {
	boolean method_8393(int chunkX, int chunkZ);
	default boolean method_22340(class_2338 pos) { return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4); }
	class_2784 method_8621();
	class_2874 method_8597();
	class_6880<class_1959> method_23753(class_2338 pos);

	/** The collision shapes (in world coordinates) of the blocks that reach into the box. */
	default List<class_265> method_20812(class_1297 entity, class_238 box) {
		List<class_265> out = new ArrayList<>();
		class_3726 context = class_3726.method_16195(entity);
		int x0 = (int) Math.floor(box.field_1323 - 1.0E-7) - 1, x1 = (int) Math.floor(box.field_1320 + 1.0E-7) + 1;
		int y0 = (int) Math.floor(box.field_1322 - 1.0E-7) - 1, y1 = (int) Math.floor(box.field_1325 + 1.0E-7) + 1;
		int z0 = (int) Math.floor(box.field_1321 - 1.0E-7) - 1, z1 = (int) Math.floor(box.field_1324 + 1.0E-7) + 1;
		for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
			class_2338 pos = new class_2338(x, y, z);
			class_2680 state = method_8320(pos);
			if (state.method_26215()) continue;
			class_265 shape = state.method_26194(this, pos, context).method_1096(x, y, z);
			for (class_238 b : shape.method_1090()) if (b.method_994(box)) { out.add(shape); break; }
		}
		return out;
	}
	/** No block shape reaches into the box and it lies inside the border (entity collisions are left out). */
	default boolean method_8587(class_1297 entity, class_238 box) {
		return method_20812(entity, box).isEmpty() && method_8621().method_11966(box);
	}
	/** Sky light reaches the position: no opaque block above it. */
	default boolean method_8311(class_2338 pos) {
		for (int y = pos.method_10264() + 1; y < method_31600(); y++) if (method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26225()) return false;
		return true;
	}
}
