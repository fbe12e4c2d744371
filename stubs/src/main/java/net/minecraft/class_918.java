// Stand-in for Minecraft's item renderer: the glint-aware consumer helpers (a glinted stack also feeds a glint layer).
package net.minecraft;

public class class_918 {
	public static class_4588 method_27952(class_4597 provider, class_1921 layer, boolean glint) {
		return glint ? new Dual(provider.getBuffer(class_1921.glint("armor_entity_glint")), provider.getBuffer(layer)) : provider.getBuffer(layer);
	}
	public static class_4588 method_29711(class_4597 provider, class_1921 layer, boolean solid, boolean glint) {
		// Unlike the game, fabulous graphics never switch this to the translucent glint layer;
		// only the solid flag picks it.
		return glint ? new Dual(provider.getBuffer(class_1921.glint(solid ? "glint" : "entity_glint")), provider.getBuffer(layer)) : provider.getBuffer(layer);
	}
	public static class_4588 method_23181(class_4597 provider, class_1921 layer, boolean solid, boolean glint) {
		return glint ? new Dual(provider.getBuffer(class_1921.glint(solid ? "direct_glint" : "direct_entity_glint")), provider.getBuffer(layer)) : provider.getBuffer(layer);
	}

	/** Sends every vertex attribute to both consumers. */
	private record Dual(class_4588 first, class_4588 second) implements class_4588 {
		@Override public class_4588 method_22912(float x, float y, float z) { first.method_22912(x, y, z); second.method_22912(x, y, z); return this; }
		@Override public class_4588 method_1336(int r, int g, int b, int a) { first.method_1336(r, g, b, a); second.method_1336(r, g, b, a); return this; }
		@Override public class_4588 method_22913(float u, float v) { first.method_22913(u, v); second.method_22913(u, v); return this; }
		@Override public class_4588 method_60796(int u, int v) { first.method_60796(u, v); second.method_60796(u, v); return this; }
		@Override public class_4588 method_22921(int u, int v) { first.method_22921(u, v); second.method_22921(u, v); return this; }
		@Override public class_4588 method_22914(float x, float y, float z) { first.method_22914(x, y, z); second.method_22914(x, y, z); return this; }
	}
}
