// Stand-in for Minecraft's key binding: pressed state and press count settable for tests, bound to a key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();
	private final String translationKey;
	/** The key it is bound to (KeyBindingHelper.getBoundKeyOf reads it). */
	public class_3675.class_306 boundKey;
	private boolean pressed;

	public class_304(String translationKey, int code, String category) { this(translationKey, class_3675.class_307.field_1668, code, category); }

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		this.boundKey = type.method_1447(code);
		ALL.add(this);
	}

	public String method_1431() { return translationKey; }
	public boolean method_1434() { return pressed; }
	public void method_23481(boolean pressed) { this.pressed = pressed; }

	/** Sets the held state of every binding on the key. */
	public static void method_1416(class_3675.class_306 key, boolean pressed) {
		for (class_304 b : ALL) if (b.boundKey == key) b.method_23481(pressed);
	}
}
