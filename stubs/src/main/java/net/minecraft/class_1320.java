// Stand-in for Minecraft's EntityAttribute (with the clamping of ClampedEntityAttribute folded in).
package net.minecraft;

public class class_1320 {
	private final String translationKey;
	private final double fallback;
	private final double minValue;
	private final double maxValue;

	public class_1320(String translationKey, double fallback, double minValue, double maxValue) {
		this.translationKey = translationKey; this.fallback = fallback; this.minValue = minValue; this.maxValue = maxValue;
	}

	public double method_6169() { return fallback; }
	public double method_6165(double value) { return Double.isNaN(value) ? minValue : Math.clamp(value, minValue, maxValue); }
}
