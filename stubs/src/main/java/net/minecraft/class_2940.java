// Stand-in for Minecraft's TrackedData: an id inside its entity class hierarchy plus its handler.
package net.minecraft;

public record class_2940<T>(int method_12713, class_2941<T> method_12712) {
	@Override public boolean equals(Object o) { return o instanceof class_2940<?> d && d.method_12713 == method_12713; }
	@Override public int hashCode() { return method_12713; }
	@Override public String toString() { return "<entity data: " + method_12713 + ">"; }
}
