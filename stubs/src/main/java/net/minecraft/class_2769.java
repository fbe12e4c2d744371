// Stand-in for Minecraft's block state property: a name and its allowed values.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

/**
 * Equality is identity here, whereas the game treats properties as equal when their name and value
 * type match.
 */
public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;
	protected class_2769(String name, Class<T> type) { this.name = name; this.type = type; }
	public String method_11899() { return name; }
	public abstract Collection<T> method_11898();
	public String method_11901(T value) { return value.toString(); }
	public Optional<T> method_11900(String s) { return method_11898().stream().filter(v -> method_11901(v).equals(s)).findFirst(); }
	@Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + method_11898() + "}"; }

}
