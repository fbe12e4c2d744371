// Stand-in for Minecraft's LimbAnimator: limb swing position and speed of a living entity.
package net.minecraft;

public class class_8080 {
	private float prevSpeed;
	private float speed;
	private float pos;

	public void method_48568(float speed, float multiplier) {
		prevSpeed = this.speed;
		this.speed += (speed - this.speed) * multiplier;
		pos += this.speed;
	}

	public float method_48570(float tickDelta) { return pos - speed * (1.0F - tickDelta); }
}
