// Stand-in for Minecraft's SoundEvent: an id (and an optional fixed range).
package net.minecraft;

import java.util.Optional;

public class class_3414 {
	private final class_2960 id;
	private final Optional<Float> fixedRange;
	private class_3414(class_2960 id, Optional<Float> fixedRange) { this.id = id; this.fixedRange = fixedRange; }
	public static class_3414 method_47908(class_2960 id) { return new class_3414(id, Optional.empty()); }
	public class_2960 method_14833() { return id; }
	@Override public String toString() { return "SoundEvent{" + id + "}"; }
}
