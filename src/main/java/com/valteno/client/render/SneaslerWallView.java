/*
 * Builds transforms between a wall frame, turned about Y and raised by eyeHeight, and world or
 * hand space. `contact` maps a world offset into that frame, and `worldPose` maps the frame back
 * out. `project` chains `worldPose` with `worldToHand`, returning null when any projected point is
 * null.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class SneaslerWallView {
    private float eyeHeight = 1.62F;

    public void eyeHeight(float h) {
        this.eyeHeight = h;
    }

    private Quaternionf frame(class_243 inward) {
        // The Y angle is atan2(-x, -z) of inward.
        return new Quaternionf().rotationY((float) Math.atan2(-inward.field_1352, -inward.field_1350));
    }

    public Vector3f contact(class_243 offset, class_243 inward) {
        // The eye height is subtracted first, then the inverse rotation is applied, since the
        // conjugate of this unit quaternion undoes it.
        return frame(inward).conjugate()
                .transform(offset.method_1023(0.0, eyeHeight, 0.0).method_46409());
    }

    public Matrix4f worldPose(Matrix4fc referencePose, class_243 inward) {
        // Post-multiplication applies referencePose first, then the rotation, then the eye-height
        // lift.
        return new Matrix4f().translation(0.0f, eyeHeight, 0.0f)
                .rotate(frame(inward)).mul(referencePose);
    }
    public Matrix4f project(StaffMouthTracker.HandProjection hand, class_243 feet,
                                   Matrix4fc referencePose, class_243 inward) {
        Matrix4f handFromWorld = worldToHand(hand, feet);
        return handFromWorld == null ? null : handFromWorld.mul(worldPose(referencePose, inward));
    }

    public static Matrix4f worldToHand(StaffMouthTracker.HandProjection hand, class_243 feet) {
        // Projects the origin and unit steps along each axis, so the columns hold the projected
        // axis differences and the translation; this is exact only when point is affine.
        Vector3f o = hand.point(feet);
        Vector3f x = hand.point(feet.method_1031(1.0, 0.0, 0.0));
        Vector3f y = hand.point(feet.method_1031(0.0, 1.0, 0.0));
        Vector3f z = hand.point(feet.method_1031(0.0, 0.0, 1.0));
        if (o == null || x == null || y == null || z == null) {
            return null;
        }
        return new Matrix4f()
                .setColumn(0, new Vector4f(x.sub(o), 0.0f))
                .setColumn(1, new Vector4f(y.sub(o), 0.0f))
                .setColumn(2, new Vector4f(z.sub(o), 0.0f))
                .setColumn(3, new Vector4f(o, 1.0f));
    }
}
