/*
 * Computes the player pose and shield matrices used during a slam. A weight from 0 to 1 blends
 * each piece from its normal state toward the slam state: lift() gives the body offset, apply()
 * bends the model's limbs and head, and blend() interpolates between two whole transforms.
 * firstPersonDeck() builds the first-person target transform that blend() moves toward.
 */
package com.valteno.client.render;

import com.valteno.client.model.BastiodonShieldModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class BastiodonSlamPose {
    public static final float SOLE_HEIGHT = 1.518f;

    /**
     * Eases the weight through smoothstep and scales the full offset depth + SOLE_HEIGHT - 1.5 by
     * it. For example, depth 0.2 at weight 0.5 gives 0.218 × 0.5 = 0.109.
     */
    public static float lift(float depth, float weight) {
        float t = class_3532.method_15363(weight, 0.0f, 1.0f);
        t = t * t * (3.0f - 2.0f * t);
        return (depth + SOLE_HEIGHT - 1.5f) * t;
    }

    public static void apply(class_591<?> model, float weight, float impact) {
        // Unlike lift() and blend(), this smoothstep does not clamp the weight first.
        float t = weight * weight * (3.0f - 2.0f * weight);
        // Arms tilt back and swing outward, and legs spread slightly. A larger impact pushes the
        // arms and legs further.
        model.field_3401.field_3654 = class_3532.method_16439(t, model.field_3401.field_3654, -0.30f - impact * 0.30f);
        model.field_27433.field_3654 = class_3532.method_16439(t, model.field_27433.field_3654, -0.42f - impact * 0.30f);
        model.field_3401.field_3675 = class_3532.method_16439(t, model.field_3401.field_3675, -0.12f);
        model.field_27433.field_3675 = class_3532.method_16439(t, model.field_27433.field_3675, 0.12f);
        model.field_3401.field_3674 = class_3532.method_16439(t, model.field_3401.field_3674, 0.62f + impact * 0.20f);
        model.field_27433.field_3674 = class_3532.method_16439(t, model.field_27433.field_3674, -0.62f - impact * 0.20f);
        model.field_3392.field_3654 = class_3532.method_16439(t, model.field_3392.field_3654, -0.10f - impact * 0.12f);
        model.field_3397.field_3654 = class_3532.method_16439(t, model.field_3397.field_3654, 0.10f + impact * 0.12f);
        model.field_3392.field_3674 = class_3532.method_16439(t, model.field_3392.field_3674, 0.10f);
        model.field_3397.field_3674 = class_3532.method_16439(t, model.field_3397.field_3674, -0.10f);
        model.field_3392.field_3675 = class_3532.method_16439(t, model.field_3392.field_3675, -0.12f);
        model.field_3397.field_3675 = class_3532.method_16439(t, model.field_3397.field_3675, 0.12f);
        // Head pitch is limited to 0.65 by blending toward the smaller of its own value and that
        // cap.
        model.field_3398.field_3654 = class_3532.method_16439(t, model.field_3398.field_3654, Math.min(0.65f, model.field_3398.field_3654));
        // The paired parts copy their base limbs only after all angles are set, so they match the
        // final pose.
        model.field_3486.method_17138(model.field_3401);
        model.field_3484.method_17138(model.field_27433);
        model.field_3479.method_17138(model.field_3392);
        model.field_3482.method_17138(model.field_3397);
        model.field_3394.method_17138(model.field_3398);
    }

    /**
     * Uses a smoothstep weight and returns copies of the endpoints at either extreme, so callers
     * may modify the result. In between, it splits each matrix into translation, rotation and
     * scale, interpolates each part (spherical interpolation for rotation) and recomposes them.
     */
    public static Matrix4f blend(Matrix4f from, Matrix4f to, float weight, boolean reflectedY) {
        float t = class_3532.method_15363(weight, 0.0f, 1.0f);
        t = t * t * (3.0f - 2.0f * t);
        if (t <= 0.0f) {
            return new Matrix4f(from);
        }
        if (t >= 1.0f) {
            return new Matrix4f(to);
        }
        Matrix4f a = new Matrix4f(from);
        Matrix4f b = new Matrix4f(to);
        // undo the Y mirror so the matrices decompose into a proper rotation
        if (reflectedY) {
            a.scale(1.0f, -1.0f, 1.0f);
            b.scale(1.0f, -1.0f, 1.0f);
        }
        Vector3f pos = a.getTranslation(new Vector3f()).lerp(b.getTranslation(new Vector3f()), t);
        Vector3f scale = a.getScale(new Vector3f()).lerp(b.getScale(new Vector3f()), t);
        // Rotation uses spherical interpolation so intermediate poses are rotations rather than a
        // linear mix of matrix entries.
        Quaternionf rot = a.getUnnormalizedRotation(new Quaternionf()).slerp(b.getUnnormalizedRotation(new Quaternionf()), t);
        Matrix4f result = new Matrix4f().translationRotateScale(pos, rot, scale);
        // Reapplies the mirror removed above, so the result is in the same space as the inputs.
        if (reflectedY) {
            result.scale(1.0f, -1.0f, 1.0f);
        }
        return result;
    }

    /**
     * Rotates by the view pitch, moves down by the eye height raised by the deck depth, then flips
     * Y before applying the shield's deck transform. Blending with this matrix therefore needs
     * reflectedY set.
     */
    public static Matrix4f firstPersonDeck(float pitch, float eyeHeight, BastiodonShieldModel model) {
        class_4587 pose = new class_4587();
        pose.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        pose.method_46416(0.0f, -eyeHeight + model.deckDepth(), 0.0f);
        pose.method_22905(1.0f, -1.0f, 1.0f);
        model.deck(pose);
        return new Matrix4f(pose.method_23760().method_23761());
    }
}
