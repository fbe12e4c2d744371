// Stand-in for Minecraft's BlockStateComponent: property name -> value name, applied to a placed block's state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public record class_9275(Map<String, String> comp_2381) {
	public static final class_9275 field_49284 = new class_9275(Map.of());

	public <T extends Comparable<T>> class_9275 method_57419(class_2769<T> property, class_2680 fromState) {
		return method_57418(property, fromState.method_11654(property));
	}
	public <T extends Comparable<T>> class_9275 method_57418(class_2769<T> property, T value) {
		Map<String, String> map = new LinkedHashMap<>(comp_2381);
		map.put(property.method_11899(), property.method_11901(value));
		return new class_9275(java.util.Collections.unmodifiableMap(map));
	}
	public class_2680 method_57416(class_2680 state) {
		for (class_2769<?> p : state.method_28501()) state = apply(state, p);
		return state;
	}
	private <T extends Comparable<T>> class_2680 apply(class_2680 state, class_2769<T> property) {
		String name = comp_2381.get(property.method_11899());
		return name == null ? state : property.method_11900(name).map(v -> state.method_11657(property, v)).orElse(state);
	}
	public boolean method_57417() { return comp_2381.isEmpty(); }
}
