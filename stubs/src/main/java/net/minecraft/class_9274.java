// Stand-in for Minecraft's AttributeModifierSlot: which equipment slots an item's attribute modifier applies in.
package net.minecraft;

public enum class_9274 {
	field_49216, field_49217, field_49218, field_49219, field_49220, field_49221, field_49222, field_49223, field_49224, field_49225;

	public boolean method_57286(class_1304 slot) {
		return switch (this) {
			case field_49216 -> true;
			case field_49217 -> slot == class_1304.field_6173;
			case field_49218 -> slot == class_1304.field_6171;
			case field_49219 -> slot.method_5925() == class_1304.class_1305.field_6177;
			case field_49220 -> slot == class_1304.field_6166;
			case field_49221 -> slot == class_1304.field_6172;
			case field_49222 -> slot == class_1304.field_6174;
			case field_49223 -> slot == class_1304.field_6169;
			case field_49224 -> slot.method_46643();
			case field_49225 -> slot == class_1304.field_48824;
		};
	}
	/**
	 * A null slot falls through to field_49225 in this stub, unlike the game's version, which
	 * switches on the slot and so throws NullPointerException.
	 */
	public static class_9274 method_57288(class_1304 slot) {
		if (slot == class_1304.field_6173) return field_49217;
		if (slot == class_1304.field_6171) return field_49218;
		if (slot == class_1304.field_6166) return field_49220;
		if (slot == class_1304.field_6172) return field_49221;
		if (slot == class_1304.field_6174) return field_49222;
		if (slot == class_1304.field_6169) return field_49223;
		return field_49225;
	}
}
