// Stand-in for Minecraft's render layer: factories return named layers (one instance per name and texture).
package net.minecraft;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only a name and texture, with none of the game's shader, blending or vertex format state,
 * so layers can be compared but not drawn.
 */
public class class_1921 {
	private static final Map<String, class_1921> CACHE = new ConcurrentHashMap<>();
	public final String name;
	public final class_2960 texture;

	protected class_1921(String name, class_2960 texture) { this.name = name; this.texture = texture; }

	private static class_1921 of(String name, class_2960 texture) {
		return CACHE.computeIfAbsent(name + "|" + texture, k -> new class_1921(name, texture));
	}
	/** Glint overlay layers (used by the item renderer's glint consumers). */
	static class_1921 glint(String name) { return of(name, null); }
	public static class_1921 method_23577() { return of("solid", null); }
	public static class_1921 method_23581() { return of("cutout", null); }
	public static class_1921 method_23594() { return of("lines", null); }
	public static class_1921 method_23572(class_2960 t) { return of("entity_solid", t); }
	public static class_1921 method_23576(class_2960 t) { return of("entity_cutout", t); }
	public static class_1921 method_23578(class_2960 t) { return of("entity_cutout_no_cull", t); }
	public static class_1921 method_23580(class_2960 t) { return of("entity_translucent", t); }
	public static class_1921 method_23689(class_2960 t) { return of("entity_translucent_cull", t); }
	public static class_1921 method_42600(class_2960 t) { return of("entity_translucent_emissive", t); }
	public static class_1921 method_25448(class_2960 t) { return of("armor_cutout_no_cull", t); }
	public static class_1921 method_23028(class_2960 t) { return of("text", t); }

	@Override public String toString() { return "RenderLayer[" + name + (texture == null ? "" : ", " + texture) + "]"; }
	@Override public int hashCode() { return Objects.hash(name, texture); }
	@Override public boolean equals(Object o) { return o instanceof class_1921 l && l.name.equals(name) && Objects.equals(l.texture, texture); }
}
