// Stand-in for Minecraft's sprite billboard particle: a billboard textured with one sprite.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
	protected class_1058 field_17886;

	protected class_4003(class_638 world, double x, double y, double z) { super(world, x, y, z); }
	protected class_4003(class_638 world, double x, double y, double z, double vx, double vy, double vz) { super(world, x, y, z, vx, vy, vz); }

	protected void method_18141(class_1058 sprite) { field_17886 = sprite; }
	public void method_18140(class_4002 provider) { method_18141(provider.method_18139(field_3840)); }
	public void method_18142(class_4002 provider) { if (!field_3843) method_18141(provider.method_18138(field_3866, field_3847)); }

	@Override protected float method_18133() { return field_17886.method_4594(); }
	@Override protected float method_18134() { return field_17886.method_4577(); }
	@Override protected float method_18135() { return field_17886.method_4593(); }
	@Override protected float method_18136() { return field_17886.method_4575(); }
}
