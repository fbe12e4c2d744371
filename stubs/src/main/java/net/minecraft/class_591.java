// Stand-in for Minecraft's player model: biped parts plus the outer layers (sleeves, pants, jacket).
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
	public final class_630 field_3484, field_3486, field_3482, field_3479, field_3483; // left/right sleeve, left/right pants, jacket
	private final boolean thinArms;

	public class_591(class_630 root, boolean thinArms) {
		super(root);
		this.thinArms = thinArms;
		field_3484 = root.method_32086("left_sleeve"); field_3486 = root.method_32086("right_sleeve");
		field_3482 = root.method_32086("left_pants"); field_3479 = root.method_32086("right_pants"); field_3483 = root.method_32086("jacket");
	}

	/** The vanilla player layout: slim arms are 3 pixels wide and pivot half a pixel lower. */
	public static class_5609 method_32039(class_5605 d, boolean slim) {
		class_5609 data = class_572.method_32011(d, 0F);
		class_5610 r = data.method_32111();
		class_5605 o = d.method_32094(0.25F);
		float w = slim ? 3 : 4, y = slim ? 2.5F : 2F, rx = slim ? -2 : -3;
		r.method_32117("ear", class_5606.method_32108().method_32101(24, 0).method_32098(-3, -6, -1, 6, 6, 1, d), class_5603.field_27701);
		r.method_32117("cloak", class_5606.method_32108().method_32101(0, 0).method_32105(-5, 0, -1, 10, 16, 1, d, 1F, 0.5F), class_5603.method_32090(0, 0, 0));
		r.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32098(-1, -2, -2, w, 12, 4, d), class_5603.method_32090(5, y, 0));
		if (slim) r.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(rx, -2, -2, w, 12, 4, d), class_5603.method_32090(-5, y, 0));
		r.method_32117("left_sleeve", class_5606.method_32108().method_32101(48, 48).method_32098(-1, -2, -2, w, 12, 4, o), class_5603.method_32090(5, y, 0));
		r.method_32117("right_sleeve", class_5606.method_32108().method_32101(40, 32).method_32098(rx, -2, -2, w, 12, 4, o), class_5603.method_32090(-5, y, 0));
		r.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32098(-2, 0, -2, 4, 12, 4, d), class_5603.method_32090(1.9F, 12, 0));
		r.method_32117("left_pants", class_5606.method_32108().method_32101(0, 48).method_32098(-2, 0, -2, 4, 12, 4, o), class_5603.method_32090(1.9F, 12, 0));
		r.method_32117("right_pants", class_5606.method_32108().method_32101(0, 32).method_32098(-2, 0, -2, 4, 12, 4, o), class_5603.method_32090(-1.9F, 12, 0));
		r.method_32117("jacket", class_5606.method_32108().method_32101(16, 32).method_32098(-4, 0, -2, 8, 12, 4, o), class_5603.field_27701);
		return data;
	}
}
