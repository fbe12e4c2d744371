// Stand-in for Minecraft's GameRules: boolean rules by key, defaulting to the key's default.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
	public static final class_4313<class_4310> field_19392 = new class_4313<>("doTileDrops", true);
	public static final class_4313<class_4310> field_19393 = new class_4313<>("doEntityDrops", true);
	private final Map<class_4313<class_4310>, class_4310> rules = new HashMap<>();
	public class_4310 method_20746(class_4313<class_4310> key) { return rules.computeIfAbsent(key, k -> new class_4310(k.defaultValue)); }
	public boolean method_8355(class_4313<class_4310> key) { return method_20746(key).method_20753(); }

	public static final class class_4313<T> {
		private final String name;
		private final boolean defaultValue;
		public class_4313(String name, boolean defaultValue) { this.name = name; this.defaultValue = defaultValue; }
		@Override public String toString() { return name; }
	}
	/**
	 * Rules here never change from their key's default, unlike the game's rules, which can be set.
	 */
	public static class class_4310 {
		private boolean value;
		public class_4310(boolean value) { this.value = value; }
		public boolean method_20753() { return value; }
	}
}
