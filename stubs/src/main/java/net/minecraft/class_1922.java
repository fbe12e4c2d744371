// Stand-in for Minecraft's BlockView (with its HeightLimitView part): block, fluid and block entity reads, and the real block-grid raycast.
package net.minecraft;

public interface class_1922 {
	class_2680 method_8320(class_2338 pos);
	class_3610 method_8316(class_2338 pos);
	class_2586 method_8321(class_2338 pos);
	int method_31605();
	int method_31607();
	default int method_31600() { return method_31607() + method_31605(); }
	default boolean method_31606(class_2338 pos) { return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600(); }

	/** Walks the blocks along the segment in order and returns the nearest block or fluid shape hit, or a miss at the end point. */
	default class_3965 method_17742(class_3959 context) {
		class_243 start = context.method_17750(), end = context.method_17747();
		class_2350 missSide = class_2350.method_10142(start.field_1352 - end.field_1352, start.field_1351 - end.field_1351, start.field_1350 - end.field_1350);
		class_3965 miss = class_3965.method_17778(end, missSide, class_2338.method_49638(end));
		if (start.equals(end)) return miss;
		double ex = lerp(-1.0E-7, end.field_1352, start.field_1352), ey = lerp(-1.0E-7, end.field_1351, start.field_1351), ez = lerp(-1.0E-7, end.field_1350, start.field_1350);
		double sx = lerp(-1.0E-7, start.field_1352, end.field_1352), sy = lerp(-1.0E-7, start.field_1351, end.field_1351), sz = lerp(-1.0E-7, start.field_1350, end.field_1350);
		int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
		class_3965 hit = raycastBlock(context, start, end, new class_2338(x, y, z));
		if (hit != null) return hit;
		double dx = ex - sx, dy = ey - sy, dz = ez - sz;
		int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
		double tdx = stepX == 0 ? Double.MAX_VALUE : stepX / dx, tdy = stepY == 0 ? Double.MAX_VALUE : stepY / dy, tdz = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
		double tx = tdx * (stepX > 0 ? 1.0 - frac(sx) : frac(sx)), ty = tdy * (stepY > 0 ? 1.0 - frac(sy) : frac(sy)), tz = tdz * (stepZ > 0 ? 1.0 - frac(sz) : frac(sz));
		while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
			if (tx < ty) { if (tx < tz) { x += stepX; tx += tdx; } else { z += stepZ; tz += tdz; } }
			else if (ty < tz) { y += stepY; ty += tdy; } else { z += stepZ; tz += tdz; }
			hit = raycastBlock(context, start, end, new class_2338(x, y, z));
			if (hit != null) return hit;
		}
		return miss;
	}
	private class_3965 raycastBlock(class_3959 context, class_243 start, class_243 end, class_2338 pos) {
		// Uses only the context's block shape; the game also raycasts the block's raycast shape
		// and, when that hit is nearer, takes its side, which this stub skips.
		class_3965 block = context.method_17748(method_8320(pos), this, pos).method_1092(start, end, pos);
		class_3965 fluid = context.method_17749(method_8316(pos), this, pos).method_1092(start, end, pos);
		if (block == null) return fluid;
		if (fluid == null) return block;
		return start.method_1025(block.method_17784()) <= start.method_1025(fluid.method_17784()) ? block : fluid;
	}
	private static double lerp(double delta, double a, double b) { return a + delta * (b - a); }
	private static double frac(double v) { return v - Math.floor(v); }
}
