/*
 * Computes per-tick hand targets and a leg swing for a surface-gripping gait, from body position,
 * surface normal, heading and an accumulated track distance. `lateral` picks a sideways axis on
 * the surface. `target` places a hand on the eye-level plane through the anchor, using a stance or
 * swing phase. `lane` then clamps how far that hand sits to the side. Hands and legs share the
 * same cycle, so passing one distance to both keeps them in step.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public final class SneaslerGripMotion {
    public static final float CYCLE = 0.72F;
    public static final float STANCE = 0.6F;
    public static final float LIFT = 0.035F;

    private SneaslerGripMotion() {
    }

    /**
     * When inward points mostly up (y > 0.5), the axis follows body yaw; otherwise it is inward's
     * horizontal perpendicular (z, 0, -x), so inward (1,0,0) gives (0,0,-1).
     */
    public static class_243 lateral(class_243 inward, float bodyYaw) {
        double yaw = Math.toRadians(bodyYaw);
        return inward.field_1351 > 0.5
                ? new class_243(Math.cos(yaw), 0.0, Math.sin(yaw))
                : new class_243(inward.field_1350, 0.0, -inward.field_1352);
    }

    public static class_243 lane(class_243 target, class_243 body, class_243 inward, float bodyYaw, boolean left) {
        class_243 lateral = lateral(inward, bodyYaw);
        double side = left ? 1.0 : -1.0;
        double lateralOffset = target.method_1020(body).method_1026(lateral);
        // The side-signed offset is forced into 0.22–0.46. For example, a left hand at offset 0.1
        // becomes 0.22.
        double corrected = Math.clamp(side * lateralOffset, 0.22, 0.46);
        // Adding side*corrected minus the current offset replaces only the lateral component and
        // leaves the other axes of target untouched.
        return target.method_1019(lateral.method_1021((side * corrected) - lateralOffset));
    }

    /**
     * Hand target on the grip plane: a stance phase sliding backward along the heading,
     * then a lifted swing forward. The two hands are half a cycle apart.
     */
    public static class_243 target(
            class_243 body,
            class_243 anchor,
            class_243 inward,
            class_243 heading,
            float trackDistance,
            float bodyYaw,
            boolean left) {
        class_243 lateral = lateral(inward, bodyYaw);
        class_243 eye = body.method_1031(0.0, 1.65, 0.0);
        // Projects the eye point onto the plane through anchor with normal inward, moving it only
        // along inward.
        class_243 eyePlane = eye.method_1019(inward.method_1021(anchor.method_1020(eye).method_1026(inward)));
        // The right hand starts at phase 0 and the left at 0.5. With trackDistance 0.36, the right
        // is at 0.5 and the left wraps to 0.0.
        double phase = (trackDistance / CYCLE + (left ? 0.5 : 0.0)) % 1.0;
        double reach = 0.0;
        double lift = 0.0;
        if (phase < STANCE) {
            // Reach falls linearly from 0.216 at phase 0 to about -0.216 at phase 0.6, so the hand
            // slides back while planted.
            reach = CYCLE * (STANCE * 0.5F - phase);
        } else {
            double t = (phase - STANCE) / (1.0 - STANCE);
            // A smoothstep of t, running from 0 to 1 with zero slope at both ends.
            double eased = t * t * (3.0 - 2.0 * t);
            // Swings reach back from -0.216 to 0.216, ready for the next stance.
            reach = CYCLE * STANCE * (eased - 0.5);
            // Lift peaks at LIFT when t is 0.5 and is zero at both ends of the swing.
            lift = Math.sin(Math.PI * t) * LIFT;
        }
        return eyePlane
                .method_1019(lateral.method_1021(left ? 0.28 : -0.28))
                .method_1019(heading.method_1021(reach))
                .method_1019(inward.method_1021(0.018 - lift));
    }

    /**
     * A sine at the gait frequency with amplitude 0.06, the left leg shifted by half a cycle; it
     * is 0 whenever the renderer is not moving.
     */
    public static float leg(float trackDistance, boolean left, boolean rendererMoving) {
        return rendererMoving ? (float) Math.sin((trackDistance / CYCLE) * Math.PI * 2.0 + (left ? Math.PI : 0.0)) * 0.06f : 0.0f;
    }
}
