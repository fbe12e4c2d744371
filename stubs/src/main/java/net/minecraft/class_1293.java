// Stand-in for Minecraft's StatusEffectInstance: effect entry, duration, amplifier and flags; ticks its effect.
package net.minecraft;

public class class_1293 {
	public static final int field_39045 = -1;
	private final class_6880<class_1291> type;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;
	private boolean showIcon;

	public class_1293(class_6880<class_1291> effect, int duration) { this(effect, duration, 0); }
	public class_1293(class_6880<class_1291> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
	public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }

	public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
		this.type = effect; this.duration = duration; this.amplifier = amplifier;
		this.ambient = ambient; this.showParticles = showParticles; this.showIcon = showIcon;
	}

	public class_6880<class_1291> method_5579() { return type; }
	public int method_5578() { return amplifier; }
	public boolean method_48559() { return duration == field_39045; }
	public boolean method_55654(class_6880<class_1291> effect) { return type.equals(effect); }

	private boolean lastsShorterThan(class_1293 that) { return !method_48559() && (duration < that.duration || that.method_48559()); }

	/** Takes over a stronger or longer instance of the same effect; true when anything changed. */
	public boolean method_5590(class_1293 that) {
		boolean changed = false;
		// A weaker instance that lasts longer is dropped here, while the game keeps it as a hidden
		// effect that takes over when this one runs out.
		if (that.amplifier > amplifier) { amplifier = that.amplifier; duration = that.duration; changed = true; }
		else if (lastsShorterThan(that) && that.amplifier == amplifier) { duration = that.duration; changed = true; }
		if (!that.ambient && ambient || changed) { ambient = that.ambient; changed = true; }
		if (that.showParticles != showParticles) { showParticles = that.showParticles; changed = true; }
		if (that.showIcon != showIcon) { showIcon = that.showIcon; changed = true; }
		return changed;
	}

	private boolean isActive() { return method_48559() || duration > 0; }

	/** One tick: runs the effect when it wants to, counts the duration down; false once it ran out. */
	public boolean method_5585(class_1309 entity, Runnable overwriteCallback) {
		// overwriteCallback is never run, since this stub keeps no hidden instance to take over.
		if (isActive()) {
			int i = method_48559() ? entity.field_6012 : duration;
			if (!entity.method_37908().field_9236 && type.comp_349().method_5552(i, amplifier) && !type.comp_349().method_5572(entity, amplifier))
				entity.method_6016(type);
			if (!method_48559()) duration--;
		}
		return isActive();
	}

	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_1293 that && duration == that.duration && amplifier == that.amplifier
			&& ambient == that.ambient && showParticles == that.showParticles && showIcon == that.showIcon && type.equals(that.type);
	}

	@Override public int hashCode() { return java.util.Objects.hash(type, duration, amplifier, ambient); }

	@Override public String toString() { return type + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
