// Stand-in for Minecraft's EntityNavigation: remembers the requested destination; no path finding.
package net.minecraft;

public class class_1408 {
	protected final class_1308 field_6684;
	private class_243 target;
	private double speed;

	public class_1408(class_1308 mob) { this.field_6684 = mob; }

	public boolean method_6335(class_1297 entity, double speed) { return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed); }
	public boolean method_6337(double x, double y, double z, double speed) { this.target = new class_243(x, y, z); this.speed = speed; return true; }
	public boolean method_6357() { return target == null; }
	public void method_6340() { target = null; }
	public void method_6360() {}
}
