/*
 * Keeps one WebThirdPersonMotion per player entity id and uses it to pose third-person player
 * models while they use a web tether. tick runs with the current tethers. It creates motions for
 * tethered players and drops those whose entity is no longer an alive player. It then feeds each
 * motion attachment, grounding, hand side, aim, movement and tension. During model setup, apply
 * samples the motion and blends arm and leg rotations toward the pose by its weight. A motion
 * outlives its tether until it reports finished.
 */
package com.valteno.client.render;

import com.valteno.client.WebClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

/** Client-side body-pose layer for third-person Spidops web use. */
@Environment(EnvType.CLIENT)
public final class WebThirdPersonAnimator {
	private static final Map<Integer, WebThirdPersonMotion> MOTION = new HashMap<>();

	public static void clear() { MOTION.clear(); }

	/** Advances the web motion of every tethered player. */
	public static void tick(class_310 client, Map<Integer, WebClient.Tether> tethers) {
		if (client.field_1687 == null) {
			clear();
			return;
		}
		// Only ids that resolve to a class_742 entity get a motion, so other tethered entities are
		// never posed.
		for (int id : tethers.keySet()) if (client.field_1687.method_8469(id) instanceof class_742)
			MOTION.computeIfAbsent(id, ignored -> new WebThirdPersonMotion());
		Iterator<Map.Entry<Integer, WebThirdPersonMotion>> entries = MOTION.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<Integer, WebThirdPersonMotion> entry = entries.next();
			if (!(client.field_1687.method_8469(entry.getKey()) instanceof class_742 player)
					|| !player.method_5805()) {
				entries.remove();
				continue;
			}
			WebClient.Tether tether = tethers.get(entry.getKey());
			// attached needs a tether and also requires all three player state checks to be false.
			boolean attached = tether != null && !player.method_5765()
					&& !player.method_6128() && !player.method_5681();
			// Sampled at 1 before this tick's update, so it holds the previous tick's final pose.
			WebThirdPersonMotion.Pose old = entry.getValue().sample(1f);
			WebThirdPersonMotion state = entry.getValue();
			// Once the tether is gone, keep the hand the motion was already using.
			boolean left = tether == null ? old.left()
					: (tether.offhand() ? player.method_6068().method_5928() : player.method_6068()) == class_1306.field_6182;
			// Movement is the position change since the previous tick, and a jump of more than 3
			// blocks (squared length 9) counts as zero.
			class_243 movement = player.method_19538()
					.method_1020(new class_243(player.field_6014, player.field_6036, player.field_5969));
			if (movement.method_1027() > 9.0) movement = class_243.field_1353;
			boolean grounded = player.method_24828();
			// When the player is off the ground but barely moving vertically, a thin box 0.07
			// below the feet, inset 0.04 at each side, is tested, and the player counts as
			// grounded when the world check on that box returns false.
			if (!grounded && Math.abs(movement.field_1351) < 0.06 && player.method_18798().field_1351 < 0.1) {
				class_238 b = player.method_5829();
				class_238 feet = new class_238(b.field_1323 + 0.04, b.field_1322 - 0.07, b.field_1321 + 0.04,
						b.field_1320 - 0.04, b.field_1322 + 0.001, b.field_1324 - 0.04);
				grounded = !client.field_1687.method_8587(player, feet);
			}
			// Aim points from 0.8 of the player's height to the tether's visual anchor.
			class_243 aim = tether == null ? class_243.field_1353 : WebClient.visualAnchor(tether, 1f)
					.method_1020(player.method_19538().method_1031(0, player.method_17682() * 0.8, 0));
			// Tension rises from 0 at 85% to 1 at 100% of the tether length, floored at 2, for
			// example length 10 and distance 9.25 give ratio 0.925 and tension 0.5.
			float tension = tether == null ? 0f
					: (float) Math.clamp((aim.method_1033() / Math.max(2f, tether.length()) - 0.85) / 0.15, 0.0, 1.0);
			state.tick(client.field_1687.method_8510(), attached, grounded, left,
						aim, player.field_6283, movement, tension);
			if (tether == null && state.finished()) entries.remove();
		}
	}

	/** Returns whether a web pose was applied to the model. */
	public static boolean apply(class_742 player, class_591<?> model, float delta) {
		WebThirdPersonMotion state = MOTION.get(player.method_5628());
		if (state == null || RelicGuiContext.active()) return false;
		WebThirdPersonMotion.Pose pose = state.sample(delta);
		// The free hand is whichever hand the pose arm does not hold, found by comparing the pose
		// side with the main arm.
		class_1268 freeHand = (pose.left() ? class_1306.field_6182 : class_1306.field_6183)
				== player.method_6068() ? class_1268.field_5810 : class_1268.field_5808;
		boolean freeEmpty = player.method_5998(freeHand).method_7960();
		// The free arm is usable only when its hand is empty and no swing is flagged for that same
		// hand.
		boolean freeAvailable = freeEmpty && (!player.field_6252 || player.field_6266 != freeHand);
		apply(model, pose, freeAvailable);
		return true;
	}

	public static void apply(class_591<?> model, WebThirdPersonMotion.Pose pose,
			boolean freeAvailable) {
		// Legs and the free arm blend by weight times airborne, so they only move when the player
		// is airborne.
		float w = pose.weight(), air = w * pose.airborne();
		if (w <= 0f) return;

		// Action arm aims at the anchor.
		class_630 arm = pose.left() ? model.field_27433 : model.field_3401;
		float side = pose.left() ? -1f : 1f;
		arm.field_3654 = class_3532.method_16439(w, arm.field_3654, pose.pitch());
		arm.field_3675 = class_3532.method_16439(w, arm.field_3675, pose.yaw());
		// Roll tilts the arm outward by 0.045 rad at zero tension and 0.085 rad at full tension.
		arm.field_3674 = class_3532.method_16439(w, arm.field_3674, side * (0.045f + 0.040f * pose.tension()));
		(pose.left() ? model.field_3484 : model.field_3486).method_17138(arm);

		// Legs follow movement while airborne.
		float speed = Math.min(1f, (float) Math.hypot(pose.forward(), pose.sideways()));
		float lift = Math.clamp(pose.vertical() * 0.2f, -0.12f, 0.16f);
		float stride = Math.clamp(pose.forward() * 0.16f, -0.18f, 0.18f);
		// Example with speed 1, forward 1 and vertical 0, stride is 0.16, giving 0.54 for one leg
		// and 0.36 for the other before blending.
		model.field_3392.field_3654 = class_3532.method_16439(air, model.field_3392.field_3654, 0.16f + speed * 0.22f + lift + stride);
		model.field_3397.field_3654 = class_3532.method_16439(air, model.field_3397.field_3654, 0.30f + speed * 0.22f + lift - stride);
		model.field_3392.field_3674 = class_3532.method_16439(air, model.field_3392.field_3674, 0.035f + pose.sideways() * 0.08f);
		model.field_3397.field_3674 = class_3532.method_16439(air, model.field_3397.field_3674, -0.035f + pose.sideways() * 0.08f);
		// Copies the leg rotations into the matching overlay parts so they stay aligned.
		model.field_3479.method_17138(model.field_3392);
		model.field_3482.method_17138(model.field_3397);

		// An empty, non-swinging free arm lifts and trails with the movement.
		if (freeAvailable) {
			class_630 free = pose.left() ? model.field_3401 : model.field_27433;
			free.field_3654 = class_3532.method_16439(air, free.field_3654, -0.22f - pose.vertical() * 0.15f);
			free.field_3674 = class_3532.method_16439(air, free.field_3674, -side * (0.18f + speed * 0.14f) + pose.sideways() * 0.08f);
			(pose.left() ? model.field_3486 : model.field_3484).method_17138(free);
		}
	}
}
