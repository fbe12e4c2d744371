// Stand-in for Minecraft's Biome: its base temperature, cooled with height as in the game.
package net.minecraft;

public class class_1959 {
	private final float temperature;
	public class_1959(float temperature) { this.temperature = temperature; }
	/** Above y 80 the air cools by 0.05 per 40 blocks (the game adds terrain noise, left out here). */
	public float method_48162(class_2338 pos) { return pos.method_10264() > 80 ? temperature - (pos.method_10264() - 80) * 0.05F / 40.0F : temperature; }
	public boolean method_33599(class_2338 pos) { return method_48162(pos) < 0.15F; }
}
