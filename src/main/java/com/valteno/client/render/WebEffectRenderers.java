/*
 * Supplies renderers for the web bolt and web patch entities, plus shared drawing helpers. The
 * bolt turns its local +X axis toward the entity's velocity and draws seven rippling filaments,
 * each made of five segments built as two crossed quads. The patch draws a ground cobweb square
 * that grows over its first eight ticks, radial threads that thin and vanish as bloom reaches 1,
 * and threads tying each bound living target to the patch. Thread strips are passed to
 * SpidopsRenderer.strip with a side vector that faces the viewer.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.entity.WebBoltEntity;
import com.valteno.entity.WebPatchEntity;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client renderers for the web bolt and web patch entities. */
@Environment(EnvType.CLIENT)
public final class WebEffectRenderers {
	public static final class_2960 COBWEB = class_2960.method_60656("textures/block/cobweb.png");
	public static final class_2960 WRAP = ValteNo.id("textures/effect/spidops_wrap.png");
	public static final class_2960 SPRAY = ValteNo.id("textures/effect/spidops_spray.png");

	/** Draws one camera-facing thread strip between two entity-relative endpoints. */
	private static void thread(class_4587 m, class_4588 v, Vector3f a, Vector3f b,
			Vector3f eye, float width, int light) {
		// The side vector is the strand direction crossed with the direction to the eye, so the
		// strip is turned toward the viewer. When the two are parallel it falls back to the X axis
		// instead of normalizing a zero vector.
		Vector3f side = new Vector3f(b).sub(a).cross(new Vector3f(eye).sub(a));
		if (side.lengthSquared() < 1e-8f) side.set(1, 0, 0);
		SpidopsRenderer.strip(m, v, a, b, side.normalize().mul(width), light);
	}

	@Environment(EnvType.CLIENT)
	public static final class Bolt extends class_897<WebBoltEntity> {
		public Bolt(class_5617.class_5618 context) { super(context); }
		@Override public class_2960 method_3931(WebBoltEntity entity) { return SPRAY; }
		/**
		 * Age is the entity's tick counter plus the partial tick, so the filament ripple animates
		 * smoothly between ticks.
		 */
		@Override public void method_3936(WebBoltEntity entity, float yaw, float delta, class_4587 m,
				class_4597 source, int light) {
			m.method_22903();
			try {
				Vector3f direction = entity.method_18798().method_46409();
				// Rotates the local +X axis onto the velocity, and a near-zero velocity leaves the
				// bolt unrotated.
				if (direction.lengthSquared() > 1e-8f)
					m.method_22907(new Quaternionf().rotationTo(new Vector3f(1, 0, 0), direction.normalize()));
				drawBolt(m, source, entity.field_6012 + delta, entity.power(), light);
			} finally {
				m.method_22909();
			}
		}
	}

	/** Draws the bolt as seven rippling filaments, six around a central one. */
	public static void drawBolt(class_4587 m, class_4597 source, float age, float power, int light) {
		// Binds the provider to a render layer from the buffer source, while drawBoltGeometry
		// takes any provider so callers can supply their own buffers.
		drawBoltGeometry(m, texture -> source.getBuffer(class_1921.method_23580(texture)), age, power, light);
	}

	public static void drawBoltGeometry(class_4587 m, Function<class_2960, class_4588> provider,
			float age, float power, int light) {
		class_4588 v = provider.apply(SPRAY);
		// Strands 0 to 5 sit at 60 degree steps around the axis, and strand 6 has zero spread and
		// forms the centre.
		for (int strand = 0; strand < 7; strand++) {
			for (int segment = 0; segment < 5; segment++) {
				Vector3f a = filamentPoint(strand, segment / 5f, age, power);
				Vector3f b = filamentPoint(strand, (segment + 1) / 5f, age, power);
				// Width grows toward the tip, for example 0.0072 on segment 0 and 0.012 on segment
				// 4, then scaled by 1 + power*0.25, so power 2 makes it 1.5 times wider.
				float width = (0.006f + 0.006f * (segment + 1) / 5f) * (1f + power * 0.25f);
				// Face 0 offsets the quad along Y and face 1 along Z, giving two perpendicular
				// quads per segment.
				for (int face = 0; face < 2; face++) {
					Vector3f side = face == 0 ? new Vector3f(0, width, 0) : new Vector3f(0, 0, width);
					filamentVertex(m, v, new Vector3f(a).sub(side), 0.0640625f, 0.5125f, face, light);
					filamentVertex(m, v, new Vector3f(b).sub(side), 0.0765625f, 0.5125f, face, light);
					filamentVertex(m, v, new Vector3f(b).add(side), 0.0765625f, 0.6125f, face, light);
					filamentVertex(m, v, new Vector3f(a).add(side), 0.0640625f, 0.6125f, face, light);
				}
			}
		}
	}

	private static Vector3f filamentPoint(int strand, float t, float age, float power) {
		// t runs from 0 to 1 along the filament, and x goes from -1.15 to 0.15. Spread shrinks
		// from 0.08 to 0.035 before power scaling, and the ripple moves with age and fades to zero
		// at t = 1.
		float angle = strand * (float) (Math.PI * 2 / 6);
		float spread = strand == 6 ? 0f : (0.035f + 0.045f * (1f - t)) * (1f + power * 0.3f);
		float ripple = (float) Math.sin(t * 9f - age * 0.65f + strand) * 0.012f * (1f - t);
		return new Vector3f(-1.15f + t * 1.3f, (float) Math.cos(angle) * spread + ripple,
				(float) Math.sin(angle) * spread + ripple * 0.5f);
	}

	private static void filamentVertex(class_4587 m, class_4588 v, Vector3f p, float u, float t, int face, int light) {
		// The normal is +Z for face 0, whose quad spans X and Y, and +Y for face 1, whose quad
		// spans X and Z, so each normal stands perpendicular to its own quad.
		v.method_22918(m.method_23760().method_23761(), p.x, p.y, p.z).method_1336(246, 248, 239, 255)
				.method_22913(u, t).method_22922(class_4608.field_21444).method_60803(light)
				.method_60831(m.method_23760(), 0f, face == 1 ? 1f : 0f, face == 0 ? 1f : 0f);
	}

	@Environment(EnvType.CLIENT)
	public static final class Patch extends class_897<WebPatchEntity> {
		public Patch(class_5617.class_5618 context) { super(context); }
		@Override public class_2960 method_3931(WebPatchEntity entity) { return COBWEB; }

		@Override
		public void method_3936(WebPatchEntity entity, float yaw, float delta, class_4587 m,
				class_4597 source, int light) {
			// Both bloom and growth use the ease-out curve 1 - (1 - x)^3, for example x = 0.5
			// gives 0.875.
			float bloom = Math.clamp(entity.bloomAge(delta) / 8f, 0f, 1f);
			bloom = 1f - (1f - bloom) * (1f - bloom) * (1f - bloom);
			float growth = Math.clamp((entity.field_6012 + delta) / 8f, 0f, 1f);
			growth = 1f - (1f - growth) * (1f - growth) * (1f - growth);
			// The radius runs from 1.65 * 0.12 = 0.198 at spawn to 1.65 once growth reaches 1.
			float r = 1.65f * (0.12f + 0.88f * growth);
			class_4588 v = source.getBuffer(class_1921.method_23578(COBWEB));
			corner(m, v, -r, -r, 0, 0, light);
			corner(m, v, -r,  r, 0, 1, light);
			corner(m, v,  r,  r, 1, 1, light);
			corner(m, v,  r, -r, 1, 0, light);

			// Radial threads thin out as the patch finishes blooming.
			v = source.getBuffer(class_1921.method_23578(SpidopsRenderer.TEXTURE));
			// Eye is the camera position relative to the entity. Past 128 blocks the method
			// returns after the cobweb square and draws no threads.
			Vector3f eye = class_310.method_1551().field_1773.method_19418().method_19326()
					.method_1020(entity.method_19538()).method_46409();
			if (eye.lengthSquared() > 128f * 128f) return;
			if (bloom < 1f) for (int i = 0; i < 8; i++) {
				float angle = i * (float) Math.PI / 4f;
				Vector3f end = new Vector3f((float) Math.cos(angle) * r, 0.015f,
						(float) Math.sin(angle) * r);
				thread(m, v, new Vector3f(0, 0.015f, 0), end, eye, 0.018f * (1f - bloom), light);
			}
			// Bound ids that do not resolve to a living entity, whose entity fails the alive
			// check, or that are more than 26 blocks from the patch are skipped.
			for (int id : entity.boundIds()) {
				if (!(entity.method_37908().method_8469(id) instanceof class_1309 target) || !target.method_5805()
						|| target.method_5858(entity) > 26.0 * 26.0) continue;
				Vector3f offset = target.method_30950(delta).method_1020(entity.method_19538()).method_46409();
				// Beyond 24 blocks from the camera each target gets two threads instead of four.
				int strands = eye.lengthSquared() > 24f * 24f ? 2 : 4;
				for (int strand = 0; strand < strands; strand++) {
					double angle = strand * Math.PI * 2 / strands;
					// Roots ring the target's position, clamped to the patch radius.
					Vector3f root = new Vector3f(offset.x + (float) Math.cos(angle) * 0.55f, 0,
							offset.z + (float) Math.sin(angle) * 0.55f);
					float len = (float) Math.sqrt(root.x * root.x + root.z * root.z);
					// Roots are pulled back onto the patch radius, for example an offset of (2, 0,
					// 0) makes strand 0's root x 2.55, and with r = 1.65 that is scaled to 1.65.
					if (len > r) { root.x *= r / len; root.z *= r / len; }
					// Thread ends ring the target at 0.35 of its width, at a height of 0.55 of its
					// height capped at 0.95.
					Vector3f end = new Vector3f(offset)
							.add((float) Math.cos(angle) * target.method_17681() * 0.35f,
								Math.min(0.95f, target.method_17682() * 0.55f),
								(float) Math.sin(angle) * target.method_17681() * 0.35f);
					thread(m, v, root, end, eye, 0.028f, light);
				}
			}
		}

		private static void corner(class_4587 m, class_4588 v, float x, float z, float u, float t, int light) {
			// A color of -1 sets every byte, giving opaque white, and the normal points straight
			// up.
			v.method_22918(m.method_23760().method_23761(), x, 0, z).method_39415(-1).method_22913(u, t)
					.method_22922(class_4608.field_21444).method_60803(light).method_60831(m.method_23760(), 0, 1, 0);
		}
	}
}
