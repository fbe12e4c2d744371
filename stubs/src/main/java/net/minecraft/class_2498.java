// Stand-in for Minecraft's BlockSoundGroup: only the groups this mod names (volume and pitch).
package net.minecraft;

public class class_2498 {
	public static final class_2498 field_11544 = new class_2498(1.0F, 1.0F);
	public static final class_2498 field_22149 = new class_2498(1.0F, 1.0F);
	public final float field_11540, field_11539;
	public class_2498(float volume, float pitch) { field_11540 = volume; field_11539 = pitch; }
}
