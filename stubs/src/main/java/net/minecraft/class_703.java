// Stand-in for Minecraft's particle: position, velocity, age, color, alpha; ticks by moving (no collisions).
package net.minecraft;

public abstract class class_703 {
	protected final class_638 field_3851;
	protected double field_3858, field_3838, field_3856;
	protected double field_3874, field_3854, field_3871;
	protected double field_3852, field_3869, field_3850;
	protected boolean field_3845;
	protected boolean field_3862 = true;
	protected boolean field_3843;
	protected float field_3849 = 0.6F, field_3867 = 1.8F;
	protected final class_5819 field_3840 = class_5819.method_43047();
	protected int field_3866, field_3847;
	protected float field_3844;
	protected float field_3861 = 1F, field_3842 = 1F, field_3859 = 1F, field_3841 = 1F;
	protected float field_3839, field_3857;
	protected float field_28786 = 0.98F;
	protected boolean field_28787;

	protected class_703(class_638 world, double x, double y, double z) {
		this.field_3851 = world;
		method_3080(0.2F, 0.2F);
		method_3063(x, y, z);
		field_3858 = x; field_3838 = y; field_3856 = z;
		field_3847 = (int) (4.0F / (field_3840.method_43057() * 0.9F + 0.1F));
	}

	protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
		this(world, x, y, z);
		field_3852 = vx + (Math.random() * 2.0 - 1.0) * 0.4F;
		field_3869 = vy + (Math.random() * 2.0 - 1.0) * 0.4F;
		field_3850 = vz + (Math.random() * 2.0 - 1.0) * 0.4F;
		double speed = (Math.random() + Math.random() + 1.0) * 0.15F;
		double len = Math.sqrt(field_3852 * field_3852 + field_3869 * field_3869 + field_3850 * field_3850);
		field_3852 = field_3852 / len * speed * 0.4F;
		field_3869 = field_3869 / len * speed * 0.4F + 0.1F;
		field_3850 = field_3850 / len * speed * 0.4F;
	}

	public void method_3070() {
		field_3858 = field_3874; field_3838 = field_3854; field_3856 = field_3871;
		if (field_3866++ >= field_3847) { method_3085(); return; }
		field_3869 -= 0.04 * field_3844;
		method_3069(field_3852, field_3869, field_3850);
		if (field_28787 && field_3854 == field_3838) { field_3852 *= 1.1; field_3850 *= 1.1; }
		field_3852 *= field_28786; field_3869 *= field_28786; field_3850 *= field_28786;
		if (field_3845) { field_3852 *= 0.7F; field_3850 *= 0.7F; }
	}

	/** Moves by the offset; the stand-in has no block collisions. */
	public void method_3069(double dx, double dy, double dz) {
		field_3874 += dx; field_3854 += dy; field_3871 += dz;
	}

	public abstract void method_3074(class_4588 consumer, class_4184 camera, float tickDelta);
	public abstract class_3999 method_18122();

	/**
	 * Sets the position only; the game's particle also rebuilds its bounding box around it.
	 */
	public void method_3063(double x, double y, double z) { field_3874 = x; field_3854 = y; field_3871 = z; }
	/**
	 * Stores the spacing only; in the game a changed spacing also resizes the bounding box.
	 */
	protected void method_3080(float spacingXZ, float spacingY) { field_3849 = spacingXZ; field_3867 = spacingY; }
	public void method_3084(float r, float g, float b) { field_3861 = r; field_3842 = g; field_3859 = b; }
	public void method_3085() { field_3843 = true; }
	public boolean method_3086() { return !field_3843; }
	/** Light at the particle; the stand-in world has no light map, so full sky light. */
	protected int method_3068(float tickDelta) { return 15728880; }
}
