/*
 * Draws a small eight-spoke web stamp at the end point of each tether whose entity value is
 * negative, during the world render pass, skipping shadow passes and tethers more than 64 blocks
 * from the camera. Rim points come from raycasts against the anchored block face and are cached
 * per tether id in a static map. A stamp is rebuilt when its root or face changes or it is 20
 * world ticks old, and the whole cache is dropped on a world change or through clear(). Each rim
 * point gets a spoke from the root, and neighbouring spokes are joined by a ring segment 63% of
 * the way out.
 */
package com.valteno.client.render;

import com.valteno.client.WebClient;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.joml.Vector3f;

/** Draws small web stamps where tethers are anchored to a block face. */
@Environment(EnvType.CLIENT)
public final class WebAnchorRenderer {
	/**
	 * rim always has eight slots, and a slot stays null when its raycast did not land on the same
	 * face; built is the world time at baking, used for the 20-tick refresh.
	 */
	@Environment(EnvType.CLIENT)
	private record Stamp(class_243 root, int face, long built, class_243[] rim) {}

	private static final Map<Integer, Stamp> CACHE = new HashMap<>();
	/**
	 * Compared by identity in render, so switching worlds throws away every stamp baked against
	 * the old one.
	 */
	private static class_638 world;

	public static void clear() {
		CACHE.clear();
		world = null;
	}

	public static void render(WorldRenderContext context) {
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null || client.field_1724 == null
				|| context.matrixStack() == null || context.consumers() == null)
			return;
		if (ShaderRenderCompat.isShadowPass())
			return;
		if (world != client.field_1687) {
			world = client.field_1687;
			CACHE.clear();
		}

		Map<Integer, WebClient.Tether> tethers = WebClient.allTethers();
		// Pruning runs before the empty check, so the cache also empties once every tether is
		// gone.
		CACHE.keySet().removeIf(id -> !tethers.containsKey(id));
		if (tethers.isEmpty())
			return;

		class_243 camera = context.camera().method_19326();
		class_4587 m = context.matrixStack();
		m.method_22903();
		try {
			// Translates by the negated camera position so that absolute world coordinates passed
			// to the strips end up camera-relative.
			m.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);
			class_4588 vertices = context.consumers()
					.getBuffer(class_1921.method_23578(SpidopsRenderer.TEXTURE));
			for (var entry : tethers.entrySet()) {
				WebClient.Tether tether = entry.getValue();
				if (tether.entity() >= 0)
					continue;
				// The stamp sits at the last path point, or at the anchor when the path is empty.
				class_243 root = tether.path().isEmpty() ? tether.anchor() : tether.path().getLast();
				if (root.method_1025(camera) > 64.0 * 64.0)
					continue;
				Stamp stamp = CACHE.get(entry.getKey());
				// Rebake rule, for example a stamp built at world time 100 is still reused at 119
				// but rebaked at 120, so rim raycasts are redone at least every 20 ticks.
				if (stamp == null || !stamp.root.equals(root) || stamp.face != tether.face()
						|| client.field_1687.method_8510() - stamp.built >= 20L) {
					stamp = bake(root, tether.face());
					CACHE.put(entry.getKey(), stamp);
				}
				Vector3f normal = class_243.method_24954(class_2350.method_10143(stamp.face).method_10163())
						.method_46409();
				// Light is sampled at the block containing the root, and the same value is used
				// for every strand of the stamp.
				int light = class_761.method_23794(client.field_1687, class_2338.method_49638(root));
				for (int i = 0; i < stamp.rim.length; i++) {
					// The modulo wraps the last rim point back to the first, so the ring closes
					// from slot 7 to slot 0.
					class_243 a = stamp.rim[i], b = stamp.rim[(i + 1) % stamp.rim.length];
					if (a == null)
						continue;
					strand(m, vertices, root, a, normal, 0.009F, light);
					if (b != null)
						strand(m, vertices, root.method_35590(a, 0.63), root.method_35590(b, 0.63), normal, 0.006F, light);
				}
			}
		} finally {
			m.method_22909();
		}
	}

	/**
	 * The tangent is X when the face normal is mostly vertical and Y otherwise, so it is never
	 * parallel to the normal and the cross product gives a usable bitangent. Points alternate at
	 * 45 degree steps between radius 0.24 on even slots and 0.19 on odd ones. Each point is
	 * raycast from 0.15 in front of the face to 0.18 behind it, kept only if it hits a block on
	 * the same face, and lifted 0.009 off the hit surface.
	 */
	private static Stamp bake(class_243 root, int face) {
		class_310 client = class_310.method_1551();
		class_243 normal = class_243.method_24954(class_2350.method_10143(face).method_10163());
		class_243 tangent = Math.abs(normal.field_1351) > 0.5 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
		class_243 bitangent = normal.method_1036(tangent);
		class_243[] rim = new class_243[8];
		for (int i = 0; i < 8; i++) {
			double angle = i * Math.PI / 4.0, radius = i % 2 == 0 ? 0.24 : 0.19;
			class_243 point = root.method_1019(tangent.method_1021(Math.cos(angle) * radius))
					.method_1019(bitangent.method_1021(Math.sin(angle) * radius));
			class_3965 hit = client.field_1687.method_17742(new class_3959(
					point.method_1019(normal.method_1021(0.15)), point.method_1020(normal.method_1021(0.18)),
					class_3959.class_3960.field_17558, class_3959.class_242.field_1348, client.field_1724));
			if (hit.method_17783() == class_239.class_240.field_1332 && hit.method_17780().method_10146() == face)
				rim[i] = hit.method_17784().method_1019(normal.method_1021(0.009));
		}
		return new Stamp(root, face, client.field_1687.method_8510(), rim);
	}

	/**
	 * The side vector is the strand direction crossed with the face normal, so the strip lies flat
	 * on the face. Zero-length strands, or strands parallel to the normal, give an almost zero
	 * side and are skipped.
	 */
	private static void strand(class_4587 m, class_4588 v, class_243 a, class_243 b, Vector3f normal,
			float width, int light) {
		Vector3f direction = b.method_1020(a).method_46409();
		Vector3f side = direction.cross(normal, new Vector3f());
		if (side.lengthSquared() < 1e-8f)
			return;
		SpidopsRenderer.strip(m, v, a.method_46409(), b.method_46409(), side.normalize().mul(width), light);
	}
}
