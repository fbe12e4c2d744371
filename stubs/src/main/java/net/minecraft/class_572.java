// Stand-in for Minecraft's biped model: the seven named parts taken from a real model part tree.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
	public final class_630 field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397; // head, hat, body, right arm, left arm, right leg, left leg

	public class_572(class_630 root) {
		field_3398 = root.method_32086("head"); field_3394 = root.method_32086("hat"); field_3391 = root.method_32086("body");
		field_3401 = root.method_32086("right_arm"); field_27433 = root.method_32086("left_arm");
		field_3392 = root.method_32086("right_leg"); field_3397 = root.method_32086("left_leg");
	}

	/** The vanilla biped layout (64-wide texture): part boxes and pivots in pixels. */
	public static class_5609 method_32011(class_5605 d, float dy) {
		class_5609 data = new class_5609();
		class_5610 r = data.method_32111();
		r.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32098(-4, -8, -4, 8, 8, 8, d), class_5603.method_32090(0, dy, 0));
		r.method_32117("hat", class_5606.method_32108().method_32101(32, 0).method_32098(-4, -8, -4, 8, 8, 8, d.method_32094(0.5F)), class_5603.method_32090(0, dy, 0));
		r.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32098(-4, 0, -2, 8, 12, 4, d), class_5603.method_32090(0, dy, 0));
		r.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(-3, -2, -2, 4, 12, 4, d), class_5603.method_32090(-5, 2 + dy, 0));
		r.method_32117("left_arm", class_5606.method_32108().method_32101(40, 16).method_32096().method_32098(-1, -2, -2, 4, 12, 4, d), class_5603.method_32090(5, 2 + dy, 0));
		r.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16).method_32098(-2, 0, -2, 4, 12, 4, d), class_5603.method_32090(-1.9F, 12 + dy, 0));
		r.method_32117("left_leg", class_5606.method_32108().method_32101(0, 16).method_32096().method_32098(-2, 0, -2, 4, 12, 4, d), class_5603.method_32090(1.9F, 12 + dy, 0));
		return data;
	}
}
