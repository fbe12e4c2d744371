// Stand-in for Minecraft's dilation: how far a cuboid is grown on each axis.
package net.minecraft;

public class class_5605 {
	public static final class_5605 field_27716 = new class_5605(0F);
	final float x, y, z;

	public class_5605(float r) { this(r, r, r); }
	public class_5605(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
	public class_5605 method_32094(float r) { return new class_5605(x + r, y + r, z + r); }
}
