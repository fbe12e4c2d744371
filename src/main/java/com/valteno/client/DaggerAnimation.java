/*
 * Pure functions map an animation age in ticks to a Pose of lift, extend and recovery, and map a
 * Pose to a third-person arm rotation; DaggerClient samples them each frame.
 */
package com.valteno.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public final class DaggerAnimation {

    @Environment(EnvType.CLIENT)
    public record Pose(float lift, float extend, float recovery) {
    }

    /**
     * Clamps to 0..1, then eases with 3t² - 2t³; for example t = 0.5 gives 0.25 * 2 = 0.5.
     */
    public static float smooth(float t) {
        t = Math.clamp(t, 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * At age 10, lift is 0.15 * 0.5 + 0.85 * 1 = 0.925; it reaches 1 at age 20.
     */
    public static Pose charge(float age) {
        return new Pose(
                0.15f * smooth(age / 20.0f) + 0.85f * smooth(age / 10.0f),
                0f,
                1f);
    }

    public static Pose blend(Pose a, Pose b, float t) {
        t = smooth(t);
        return new Pose(a.lift + (b.lift - a.lift) * t,
                a.extend + (b.extend - a.extend) * t,
                a.recovery + (b.recovery - a.recovery) * t);
    }

    /**
     * Ages 0-3 raise lift, 3-5 trade lift for extend, 5-7 ease extend to 0.92, and 7-15 fade
     * extend and recovery together to 0; from age 15 on the pose is all zero.
     */
    public static Pose sample(float age) {
        if (age < 3.0f) {
            return new Pose(smooth(age / 3.0f), 0f, 1f);
        }
        if (age < 5.0f) {
            float t = smooth((age - 3.0f) / 2.0f);
            return new Pose(1.0f - t, t, 1f);
        }
        if (age < 7.0f) {
            return new Pose(0f, 1.0f - 0.08f * smooth((age - 5.0f) / 2.0f), 1f);
        }
        float t = 1.0f - smooth((age - 7.0f) / 8.0f);
        return new Pose(0f, 0.92f * t, t);
    }

    public static Quaternionf thirdPerson(boolean left, float headYaw, float headPitch, Pose pose) {
        float side = left ? -1.0f : 1.0f;
        // Head pitch and yaw are clamped to ±1.15 and scaled by extend, so the head steers the arm
        // only as it extends; side mirrors yaw and roll for the left arm.
        float pitch = -0.15f - 1.75f * pose.lift() - 1.42f * pose.extend()
                + Math.clamp(headPitch, -1.15f, 1.15f) * pose.extend();
        float yaw = side * (-0.80f * pose.lift() + 0.05f * pose.extend())
                + Math.clamp(headYaw, -1.15f, 1.15f) * pose.extend();
        return new Quaternionf().rotationZYX(
                side * (-0.30f * pose.lift() - 0.08f * pose.extend()), yaw, pitch);
    }
}
