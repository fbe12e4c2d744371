// Stand-in for Minecraft's LootContextParameterSet: only its Builder of typed parameters for block drops.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8567 {
	public static class class_8568 {
		final class_3218 world;
		private final Map<class_169<?>, Object> parameters = new HashMap<>();
		public class_8568(class_3218 world) { this.world = world; }
		public <T> class_8568 method_51874(class_169<T> p, T value) { parameters.put(p, value); return this; }
		public <T> class_8568 method_51877(class_169<T> p, T value) { if (value == null) parameters.remove(p); else parameters.put(p, value); return this; }
		@SuppressWarnings("unchecked") public <T> T method_51876(class_169<T> p) { return (T) parameters.get(p); }
	}
}
