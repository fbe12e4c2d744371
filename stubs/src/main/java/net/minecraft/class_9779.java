// Stand-in for Minecraft's render tick counter: the partial tick for the frame being rendered.
package net.minecraft;

public interface class_9779 {
	float method_60637(boolean ignoreFreeze);

	/** A counter fixed at one tick delta. */
	class class_9780 implements class_9779 {
		private final float value;
		public class_9780(float value) { this.value = value; }
		@Override public float method_60637(boolean ignoreFreeze) { return value; }
	}
}
