// Stand-in for Minecraft's WorldBorder: a square centred on (0, 0) with the vanilla default size.
package net.minecraft;

public class class_2784 {
	private double centerX, centerZ, size = 5.999997E7F;
	public double method_11976() { return Math.max(centerX - size / 2.0, -2.9999984E7); }
	public double method_11963() { return Math.min(centerX + size / 2.0, 2.9999984E7); }
	public double method_11958() { return Math.max(centerZ - size / 2.0, -2.9999984E7); }
	public double method_11977() { return Math.min(centerZ + size / 2.0, 2.9999984E7); }
	public boolean method_11952(class_2338 pos) { return pos.method_10263() + 1 > method_11976() && pos.method_10263() < method_11963() && pos.method_10260() + 1 > method_11958() && pos.method_10260() < method_11977(); }
	public boolean method_11966(class_238 box) { return box.field_1320 > method_11976() && box.field_1323 < method_11963() && box.field_1324 > method_11958() && box.field_1321 < method_11977(); }
}
