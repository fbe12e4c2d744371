// Stand-in for Minecraft's EntityDimensions: width, height, eye height and the box they make at a position.
package net.minecraft;

/**
 * Unlike Minecraft's EntityDimensions, this record keeps no attachment points.
 */
public record class_4048(float comp_2185, float comp_2186, float comp_2187, boolean comp_2189) {
	public static class_4048 method_18384(float width, float height) { return new class_4048(width, height, height * 0.85f, false); }
	public static class_4048 method_18385(float width, float height) { return new class_4048(width, height, height * 0.85f, true); }
	public class_4048 method_18383(float ratio) { return comp_2189 || ratio == 1f ? this : new class_4048(comp_2185 * ratio, comp_2186 * ratio, comp_2187 * ratio, false); }
	public class_238 method_30757(class_243 pos) { return method_30231(pos.field_1352, pos.field_1351, pos.field_1350); }
	public class_238 method_30231(double x, double y, double z) { float w = comp_2185 / 2f; return new class_238(x - w, y, z - w, x + w, y + comp_2186, z + w); }
}
