// Stand-in for Minecraft's abstract sound instance: the sound's id, category, volume, pitch, position and repeat settings.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
	protected final class_2960 field_5448;
	protected final class_3419 field_5447;
	protected float field_5442 = 1F, field_5441 = 1F;
	protected double field_5439, field_5450, field_5449;
	protected boolean field_5446;
	protected int field_5451;
	protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
	protected boolean field_18936;
	protected class_5819 field_38800;

	protected class_1102(class_3414 sound, class_3419 category, class_5819 random) { this(sound.method_14833(), category, random); }
	protected class_1102(class_2960 id, class_3419 category, class_5819 random) { field_5448 = id; field_5447 = category; field_38800 = random; }
}
