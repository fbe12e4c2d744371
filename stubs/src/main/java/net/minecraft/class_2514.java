// Stand-in for Minecraft's AbstractNbtNumber: numeric NBT values.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
	public abstract Number method_10702();
	public long method_10699() { return method_10702().longValue(); }
	public int method_10701() { return method_10702().intValue(); }
	public byte method_10698() { return (byte) method_10701(); }
	public double method_10697() { return method_10702().doubleValue(); }
	public float method_10700() { return method_10702().floatValue(); }
	@Override public class_2520 method_10707() { return this; }
	/**
	 * Boxed equals treats NaN tags as equal and -0.0 as unequal to 0.0, while Minecraft compares
	 * these values with ==.
	 */
	@Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && method_10702().equals(((class_2514) o).method_10702()); }
	@Override public int hashCode() { return method_10702().hashCode(); }
	@Override public String toString() { return method_10714(); }
}
