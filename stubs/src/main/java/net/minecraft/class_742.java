// Stand-in for Minecraft's client-side player base: adds the skin textures.
package net.minecraft;

import java.util.UUID;

public abstract class class_742 extends class_1657 {
	/** Skin textures (wide arms unless a test sets slim). */
	public class_8685 skinTextures = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"), class_8685.class_7920.field_41123);

	protected class_742(class_638 world, UUID uuid, String name) { super(world, uuid, name); }

	public class_8685 method_52814() { return skinTextures; }
}
