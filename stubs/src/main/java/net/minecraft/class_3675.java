// Stand-in for Minecraft's input utilities: keys and a settable set of physically held keyboard keys.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_3675 {
	/** Key codes currently held on the keyboard (no GLFW window exists). */
	public static final Set<Integer> HELD_KEYS = new HashSet<>();

	public static boolean method_15987(long window, int code) { return HELD_KEYS.contains(code); }

	public static final class class_306 {
		private final class_307 type;
		private final int code;
		private class_306(class_307 type, int code) { this.type = type; this.code = code; }
		public class_307 method_1442() { return type; }
		public int method_1444() { return code; }
		@Override public String toString() { return type + ":" + code; }
	}

	public enum class_307 {
		field_1668, field_1672;
		private final Map<Integer, class_306> map = new HashMap<>();
		public class_306 method_1447(int code) { return map.computeIfAbsent(code, c -> new class_306(this, c)); }
	}
}
