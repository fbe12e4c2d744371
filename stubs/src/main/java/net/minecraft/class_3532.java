// Stand-in for Minecraft's MathHelper: only the helpers this mod calls, with vanilla semantics.
package net.minecraft;

public class class_3532 {
	/**
	 * This stub uses exact Math.sin and Math.cos, unlike Minecraft's MathHelper, which reads both
	 * from a precomputed table, so results can differ slightly.
	 */
	public static float method_15374(float a) { return (float) Math.sin(a); }
	public static float method_15362(float a) { return (float) Math.cos(a); }
	public static float method_15355(float f) { return (float) Math.sqrt(f); }
	public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
	public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
	public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
	public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
	public static int method_48781(float delta, int start, int end) { return start + method_15375(delta * (end - start)); }
	public static int method_15375(float f) { int i = (int) f; return f < i ? i - 1 : i; }
	public static float method_17821(float delta, float start, float end) { return start + delta * method_15393(end - start); }
	public static float method_15393(float deg) {
		float f = deg % 360.0F;
		if (f >= 180.0F) f -= 360.0F;
		if (f < -180.0F) f += 360.0F;
		return f;
	}
	public static float method_15348(float from, float to, float step) { step = Math.abs(step); return from < to ? method_15363(from + step, from, to) : method_15363(from - step, to, from); }
	public static float method_15381(float start, float end) { return method_15393(end - start); }
	public static float method_15388(float from, float to, float step) { return method_15348(from, from + method_15381(from, to), step); }
}
