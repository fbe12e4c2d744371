// Stand-in for Minecraft's model transform: a part's pivot (pixels) and rotation (radians).
package net.minecraft;

public final class class_5603 {
	public static final class_5603 field_27701 = method_32091(0F, 0F, 0F, 0F, 0F, 0F);
	public final float field_27702, field_27703, field_27704; // pivot x, y, z
	public final float field_27705, field_27706, field_27707; // pitch, yaw, roll

	private class_5603(float px, float py, float pz, float pitch, float yaw, float roll) {
		field_27702 = px; field_27703 = py; field_27704 = pz; field_27705 = pitch; field_27706 = yaw; field_27707 = roll;
	}
	public static class_5603 method_32090(float px, float py, float pz) { return method_32091(px, py, pz, 0F, 0F, 0F); }
	public static class_5603 method_32092(float pitch, float yaw, float roll) { return method_32091(0F, 0F, 0F, pitch, yaw, roll); }
	public static class_5603 method_32091(float px, float py, float pz, float pitch, float yaw, float roll) { return new class_5603(px, py, pz, pitch, yaw, roll); }
}
