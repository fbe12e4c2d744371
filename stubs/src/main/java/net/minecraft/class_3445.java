// Stand-in for Minecraft's Stat: a stat type applied to one value.
package net.minecraft;

public class class_3445<T> {
	private final class_3448<T> type;
	private final T value;

	protected class_3445(class_3448<T> type, T value) { this.type = type; this.value = value; }

	@Override public String toString() { return "Stat{" + type.method_14959() + ":" + value + "}"; }
}
