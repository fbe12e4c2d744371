// Stand-in for Minecraft's EntityNavigation: remembers the requested destination; no path finding.
package net.minecraft;

public class class_1408 {
	protected final class_1308 field_6684;
	private class_243 target;

	public class_1408(class_1308 mob) { this.field_6684 = mob; }

	public void method_6340() { target = null; }
	public void method_6360() {}
}
