/*
 * Computes first-person claw arm placement. strike blends rows of two keyframe tables with
 * smoothstep easing. The climbing, dash and safe contact helpers produce hand points. plant, aim
 * and nativeAngles turn a target point into rotation angles on a model part. dashBody writes
 * angles directly onto a model, and cameraClear adjusts a pose matrix in place. smooth is the
 * easing shared by nearly every helper.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Keyframed first-person arm poses and contact helpers for the Sneasler claws.
 */
@Environment(EnvType.CLIENT)
public final class SneaslerArmPoses {
    private SneaslerArmPoses() {
    }

    /**
     * Interpolated keyframe values for one strike pose.
     */
    @Environment(EnvType.CLIENT)
    public record Strike(float x, float y, float z,
                         float pitch, float yaw, float roll,
                         float armPitch, float armYaw, float armRoll,
                         float torso) {
    }

    /**
     * One time per row of RIGHT and LEFT, strictly increasing, so no segment has zero width. The
     * first and last rows are equal, so a strike starts and ends at the same rest pose.
     */
    private static final float[] TIMES = {0f, 0.17f, 0.34f, 0.52f, 0.73f, 1f};
    /**
     * Each row holds the ten Strike components in record order.
     */
    private static final float[][] RIGHT = {
            {.40f, -.30f, -.75f, 0, 0, 0, 0, 0, 0, 0},
            {.73f, .18f, -.80f, -12, 18, -20, -.85f, -.65f, .35f, .16f},
            {.50f, .32f, -.95f, -20, 12, -36, -1.95f, -.55f, .45f, .22f},
            {-.12f, .03f, -1.15f, 12, -22, 30, -1.35f, .65f, -.55f, -.16f},
            {-.45f, -.22f, -.95f, 18, -8, 42, -.60f, .85f, -.30f, -.20f},
            {.40f, -.30f, -.75f, 0, 0, 0, 0, 0, 0, 0}
    };
    private static final float[][] LEFT = {
            {-.40f, -.30f, -.75f, 0, 0, 0, 0, 0, 0, 0},
            {-.65f, -.23f, -.80f, 10, -20, 24, -.30f, .80f, -.45f, -.16f},
            {-.55f, -.20f, -.95f, 18, -12, 34, -.70f, .70f, -.50f, -.22f},
            {.10f, .18f, -1.10f, -20, 24, -36, -1.90f, -.65f, .50f, .16f},
            {.40f, .27f, -.95f, -12, 10, -20, -1.20f, -.80f, .30f, .20f},
            {-.40f, -.30f, -.75f, 0, 0, 0, 0, 0, 0, 0}
    };

    public static Strike strike(float progress, boolean left) {
        float t = Math.clamp(progress, 0f, 1f);
        int i = 0;

        // Finds the segment holding t, capped at the last pair. Example: t = 0.4 passes 0.17 and
        // 0.34 and stops at i = 2 because 0.4 ≤ 0.52, so rows 2 and 3 are blended.
        while (i < TIMES.length - 2 && t > TIMES[i + 1]) {
            i++;
        }

        // Local fraction within the segment, eased. Continuing the example: (0.4 − 0.34) / 0.18 ≈
        // 0.333, which smooths to about 0.259.
        float eased = smooth((t - TIMES[i]) / (TIMES[i + 1] - TIMES[i]));
        float[][] frames = left ? LEFT : RIGHT;
        float[] values = new float[10];

        for (int k = 0; k < values.length; k++) {
            values[k] = frames[i][k] + (frames[i + 1][k] - frames[i][k]) * eased;
        }


        return new Strike(values[0], values[1], values[2],
                values[3], values[4], values[5],
                values[6], values[7], values[8],
                values[9]);
    }

    /**
     * Climbing hand contact: the hands alternate a lift with the travelled distance and blend toward the world point while it is in view.
     */
    public static org.joml.Vector3f climbingContact(org.joml.Vector3f worldPoint, boolean left, float distance) {
        // The phase is the fractional part of distance / 0.72. The left hand is offset by half a
        // cycle so the two hands alternate.
        float side = left ? -1f : 1f;
        double stepPhase = distance / 0.72f + (left ? .5 : 0);
        stepPhase -= Math.floor(stepPhase);
        // No lift for the first 60% of each cycle, then a half-sine arc over the remaining 40%.
        // Example: right hand at distance 0.6 gives phase 0.833 and swing ≈ sin(π·0.583) ≈ 0.966.
        float swing = stepPhase < .6f ? 0f : (float) Math.sin(Math.PI * (stepPhase - .6f) / (1f - .6f));
        // Product of three ramps. It reaches full when the point is at least 0.7 in front (zero at
        // 0.35 or nearer), at y ≤ 0.95 (zero at 1.3 or above), and at 0.3 or more toward the
        // hand's own side (zero at 0.15 or less). Any zero factor leaves the hand at its lifted
        // rest point.
        float live = smooth((-worldPoint.z - .35f) / .35f)
                * smooth((1.3f - worldPoint.y) / .35f)
                * smooth((side * worldPoint.x - .15f) / .15f);

        return new org.joml.Vector3f(
                side * .5f,
                .72f - swing * .14f,
                -.85f - swing * .12f
        ).lerp(worldPoint, live);
    }

    /**
     * Rises over the first 0.18 of progress, falls over the last 0.28, and is 1 in between.
     * Example: 0.09 and 0.86 both give smooth(0.5) = 0.5.
     */
    public static float dashWeight(float progress) {
        return smooth(progress / .18f) * smooth((1f - progress) / .28f);
    }

    /**
     * Mirrored hand contacts that thrust forward as the dash weight rises.
     */
    public static org.joml.Vector3f dashContact(float progress, boolean left) {
        float thrust = dashWeight(progress);
        float side = left ? -1f : 1f;
        // At full weight the hands move inward to ±0.36, up to 0.04 and forward to −1.45.
        return new org.joml.Vector3f(
                side * (.54f - .18f * thrust),
                -.28f + .32f * thrust,
                -.70f - .75f * thrust
        );
    }

    /**
     * Leans the body and swings arms and legs forward by the dash weight, copying each pose onto its outer layer.
     */
    public static void dashBody(net.minecraft.class_591<?> model, float progress) {
        // Every angle is an absolute value scaled by the same weight, so at weight 0 the assigned
        // angles become zero rather than returning to any earlier pose.
        float weight = dashWeight(progress);
        model.field_3391.field_3654 = .18f * weight;
        model.field_3483.method_17138(model.field_3391);

        // Right side first, then left. Each outer part copies its inner part only after all three
        // of that part's angles are set.
        for (boolean left : new boolean[]{false, true}) {
            var arm = left ? model.field_27433 : model.field_3401;
            arm.field_3654 = -1.57f * weight;
            arm.field_3675 = (left ? -.08f : .08f) * weight;
            arm.field_3674 = (left ? -.04f : .04f) * weight;
            (left ? model.field_3484 : model.field_3486).method_17138(arm);

            var leg = left ? model.field_3397 : model.field_3392;
            leg.field_3654 = 1.57f * weight;
            leg.field_3675 = 0f;
            leg.field_3674 = (left ? -.06f : .06f) * weight;
            (left ? model.field_3482 : model.field_3479).method_17138(leg);
        }
    }

    /**
     * Shifts the pose back along Z so the estimated depth of the hands stays in front of the camera.
     */
    public static void cameraClear(net.minecraft.class_4587 pose) {
        // maxZ bounds the translated z over a box around the origin: ±0.4 on the first and third
        // axes and −0.18 to 1.3 on the second. The max picks whichever end of the second axis
        // pushes z further.
        var matrix = pose.method_23760().method_23761();
        float maxZ = matrix.m32()
                + Math.abs(matrix.m02()) * .4f
                + Math.max(matrix.m12() * -.18f, matrix.m12() * 1.3f)
                + Math.abs(matrix.m22()) * .4f;

        // Pulls the translation back so the bound lands at −0.12. Example: maxZ = 0.05 lowers m32
        // by 0.17.
        if (maxZ > -.12f) {
            matrix.m32(matrix.m32() - (maxZ + .12f));
        }
    }

    /**
     * Cubic smoothstep 3t² − 2t³ after clamping: 0 for t ≤ 0, 1 for t ≥ 1, and 0.5 at t = 0.5.
     */
    public static float smooth(float t) {
        t = Math.clamp(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Three phases meeting continuously: dips to −0.18 by t = 0.18, rises to 1 by t = 0.48, and
     * eases back to 0 at t = 1.
     */
    public static float cut(float t) {
        if (t < .18f) {
            return -.18f * smooth(t / .18f);
        } else if (t < .48f) {
            return -.18f + 1.18f * smooth((t - .18f) / .3f);
        } else {
            return 1f - smooth((t - .48f) / .52f);
        }
    }

    /**
     * Points nearer than z = −0.25, or behind, fall back to a fixed point. Otherwise the point
     * slides along its ray from the origin to a depth of 0.8–1.35, then x is held to the hand's
     * side. Example: (0.3, 0.1, −2) on the right gives factor 0.675 and the point (0.28, 0.0675,
     * −1.35).
     */
    public static org.joml.Vector3f safeContact(org.joml.Vector3f point, boolean left) {
        float side = left ? -1f : 1f;
        if (point.z > -.25f) return new org.joml.Vector3f(side * .5f, -.08f, -.95f);
        float depth = Math.clamp(-point.z, .8f, 1.35f);
        float factor = depth / -point.z;
        return new org.joml.Vector3f(
                side * Math.clamp(side * point.x * factor, .28f, .85f),
                Math.clamp(point.y * factor, -.25f, .5f),
                -depth
        );
    }

    /**
     * Shortest-arc rotation taking the tip direction onto the contact direction. Both inputs are
     * copied before normalizing.
     */
    public static org.joml.Quaternionf aim(org.joml.Vector3f tip, org.joml.Vector3f toContact) {
        return new org.joml.Quaternionf().rotationTo(
                new org.joml.Vector3f(tip).normalize(),
                new org.joml.Vector3f(toContact).normalize()
        );
    }

    /**
     * Plants the arm on the target, treating targets below the shoulder threshold as ceiling contacts.
     */
    public static void plant(net.minecraft.class_630 arm, org.joml.Vector3f tip, org.joml.Vector3f target) {
        plant(arm, tip, target, target.y < -.3f);
    }

    /**
     * Points the arm from its pivot at the target, aligns the tip with that direction and stores the result as the part's angles.
     */
    public static void plant(net.minecraft.class_630 arm, org.joml.Vector3f tip, org.joml.Vector3f target, boolean ceiling) {
        // The part's three offset fields, each divided by 16, subtracted from target to get the
        // arm direction.
        org.joml.Vector3f shoulder = new org.joml.Vector3f(
                arm.field_3657 / 16f,
                arm.field_3656 / 16f,
                arm.field_3655 / 16f
        );
        org.joml.Vector3f direction = new org.joml.Vector3f(target).sub(shoulder);
        // A target at the pivot gives no direction, so the part's angles are left unchanged.
        if (direction.lengthSquared() < 1e-6f) return;
        direction.normalize();

        // Removes the direction's x component from the X axis so across is perpendicular to it. If
        // direction lies almost along X, the Z axis is used instead. Across, direction and palm
        // then form a right-handed orthonormal basis.
        org.joml.Vector3f across = new org.joml.Vector3f(1f, 0f, 0f)
                .fma(-direction.x, direction);
        if (across.lengthSquared() < .0001f) {
            across.set(0f, 0f, 1f).fma(-direction.z, direction);
        }
        across.normalize();
        org.joml.Vector3f palm = new org.joml.Vector3f(across).cross(direction).normalize();
        org.joml.Matrix3f basis = new org.joml.Matrix3f()
                .setColumn(0, across)
                .setColumn(1, direction)
                .setColumn(2, palm);

        // The right-hand factor applies first and maps the tip onto +Y. The basis then maps +Y
        // onto direction, so the tip ends up pointing at the target.
        org.joml.Quaternionf rotation = new org.joml.Quaternionf()
                .setFromNormalized(basis)
                .mul(new org.joml.Quaternionf().rotationTo(
                        new org.joml.Vector3f(tip).normalize(),
                        new org.joml.Vector3f(0f, 1f, 0f)
                ));
        org.joml.Vector3f angles = nativeAngles(rotation);
        arm.field_3654 = angles.x;
        arm.field_3675 = angles.y;
        arm.field_3674 = angles.z;
    }

    /**
     * Splits a rotation into three angles that plant stores into the part's fields. Example: the
     * identity gives cosine 1 and all angles 0. When cosine is near zero, the first angle is fixed
     * at 0 and the third is taken from m10 and m11.
     */
    public static org.joml.Vector3f nativeAngles(org.joml.Quaternionf rotation) {
        // Works on a normalized copy, so the caller's quaternion is untouched and a non-unit input
        // still yields a pure rotation.
        org.joml.Matrix3f matrix = new org.joml.Matrix3f().rotation(new org.joml.Quaternionf(rotation).normalize());
        float cosine = (float) Math.hypot(matrix.m00(), matrix.m01());
        float yaw = (float) Math.atan2(-matrix.m02(), cosine);
        if (cosine < .0001f) {
            return new org.joml.Vector3f(0f, yaw, (float) Math.atan2(-matrix.m10(), matrix.m11()));
        }
        return new org.joml.Vector3f(
                (float) Math.atan2(matrix.m12(), matrix.m22()),
                yaw,
                (float) Math.atan2(matrix.m01(), matrix.m00())
        );
    }
}
