// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket: entity id and velocity, clamped to 3.9 and quantized to 1/8000.
package net.minecraft;

public class class_2743 implements class_2596<Object> {
	private final int id, velocityX, velocityY, velocityZ;

	public class_2743(class_1297 entity) { this(entity.method_5628(), entity.method_18798()); }

	public class_2743(int id, class_243 v) {
		this.id = id;
		velocityX = (int) (Math.clamp(v.field_1352, -3.9, 3.9) * 8000.0);
		velocityY = (int) (Math.clamp(v.field_1351, -3.9, 3.9) * 8000.0);
		velocityZ = (int) (Math.clamp(v.field_1350, -3.9, 3.9) * 8000.0);
	}
}
