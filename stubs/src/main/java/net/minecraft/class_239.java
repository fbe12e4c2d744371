// Stand-in for Minecraft's HitResult (and its Type).
package net.minecraft;

public abstract class class_239 {
	protected final class_243 field_1329;
	protected class_239(class_243 pos) { this.field_1329 = pos; }
	public class_243 method_17784() { return field_1329; }
	public abstract class_240 method_17783();
	public double method_24801(class_1297 entity) {
		double dx = field_1329.field_1352 - entity.method_23317(), dy = field_1329.field_1351 - entity.method_23318(), dz = field_1329.field_1350 - entity.method_23321();
		return dx * dx + dy * dy + dz * dz;
	}
	public enum class_240 { field_1333, field_1332, field_1331 }
}
