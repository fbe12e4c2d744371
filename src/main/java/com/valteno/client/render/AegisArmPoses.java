/*
 * Builds shield arm poses by blending quaternions: a rest-to-guard slerp driven by block, an
 * offset from the action's roll, yaw and pitch, then slerps toward punch and throw targets
 * weighted by action.edge() and action.throwing(). firstPerson passes the blended translation and
 * rotation to the matrices, while thirdPerson converts its rotation into part angles through
 * modelAngles. releasedArmWeight is a separate easing curve on age.
 */
package com.valteno.client.render;

import com.valteno.client.AegisAnimation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Arm poses for holding the Aegislash shield in first and third person. */
@Environment(EnvType.CLIENT)
public final class AegisArmPoses {
    private static float rad(float degrees) { return (float) Math.toRadians(degrees); }

    /** Positions and rotates the first-person arm; side mirrors the pose for the left hand. */
    public static void firstPerson(class_4587 matrices, boolean left, float equip, float block,
                                   AegisAnimation.Pose action) {
        float side = left ? -1f : 1f;
        // Blocking fades out while punching or throwing: with edge 0.25 and throwing 0.75, block
        // is multiplied by 0.25.
        block *= 1f - Math.max(action.edge(), action.throwing());
        Quaternionf rest = new Quaternionf().rotateY(rad(side * 28f)).rotateX(rad(108f)).rotateZ(rad(180f));
        Quaternionf guard = new Quaternionf().rotateY(rad(side * 60f)).rotateX(rad(130f)).rotateZ(rad(180f));
        // Only the slerp weight is clamped to [0, 1]; the x and y offsets below use block
        // unclamped.
        Quaternionf rotation = rest.slerp(guard, Math.clamp(block, 0f, 1f));
        // premul puts the action offset in front of the blend (offset * rotation) rather than
        // after it.
        rotation.premul(new Quaternionf().rotateZ(rad(side * action.roll() * 0.32f))
                .rotateY(rad(side * action.yaw() * 0.38f)).rotateX(rad(action.pitch() * 0.35f)));
        Quaternionf punch = new Quaternionf().rotateY(rad(side * 12f)).rotateX(rad(90f)).rotateZ(rad(180f))
                .rotateY(rad(-side * 90f));
        // Punch and throw slerps run in order, so a throwing weight of 1 replaces any punch blend
        // entirely.
        rotation.slerp(punch, action.edge());
        Quaternionf disc = new Quaternionf().rotateY(rad(side * (40f - 80f * action.sweep())))
                .rotateX(rad(96f)).rotateZ(rad(180f)).rotateY(rad(-side * 90f));
        rotation.slerp(disc, action.throwing());
        float throwX = side * (0.39f + 0.14f * action.sweep());
        float throwY = -0.52f;
        float throwZ = -0.53f - 0.12f * action.sweep();
        float x = side * (0.52f - 0.28f * block - 0.22f * action.edge());
        float y = -0.56f - 0.24f * block + 0.22f * action.edge();
        float z = -0.48f - action.reach() * 0.35f;
        // Each coordinate lerps from the idle spot to the throw spot by action.throwing(), and the
        // 0.55 * equip drop fades as throwing nears 1. Example: right hand, everything zero gives
        // x 0.52, y -0.56, z -0.48.
        matrices.method_22904(x + (throwX - x) * action.throwing(),
                y + (throwY - y) * action.throwing() - 0.55 * equip * (1f - action.throwing()),
                z + (throwZ - z) * action.throwing());
        matrices.method_22907(rotation);
    }

    /** Third-person arm angles (x, y, z) for the model part, following the head while aiming. */
    public static Vector3f thirdPerson(boolean left, float block, float headYaw, float headPitch,
                                       AegisAnimation.Pose action) {
        float side = left ? -1f : 1f;
        block *= 1f - Math.max(action.edge(), action.throwing());
        // The arm counts as active when throwing, or by |pitch| / 45 plus |reach| capped at 1;
        // pitch 22.5 with reach 0.25 gives 0.75.
        float activity = Math.max(action.throwing(), Math.clamp(Math.abs(action.pitch()) / 45f
                + Math.abs(action.reach()), 0f, 1f));
        float aim = Math.max(block, activity);
        float pitch = -18f - 49f * block + action.pitch() - action.reach() * 16f;
        float yaw = side * (-8f - 62f * block + action.yaw() * 0.5f);
        float roll = side * (8f + 28f * block + action.roll() * 0.65f);
        Quaternionf rotation = new Quaternionf().rotationZYX(rad(roll), rad(yaw), rad(pitch));
        Quaternionf punch = new Quaternionf().rotateY(rad(-side * 18f)).rotateX(rad(-90f)).rotateY(rad(-side * 90f));
        rotation.slerp(punch, action.edge());
        Quaternionf disc = new Quaternionf().rotateY(rad(side * (-45f + 90f * action.sweep())))
                .rotateX(rad(-84f)).rotateY(rad(-side * 90f));
        rotation.slerp(disc, action.throwing());
        // Clamped head yaw and pitch are scaled by aim, so with aim 0 this factor is the identity
        // and the arm ignores the head.
        rotation.premul(new Quaternionf().rotateY(Math.clamp(headYaw, -0.75f, 0.75f) * aim)
                .rotateX(Math.clamp(headPitch, -0.65f, 0.65f) * aim));
        return modelAngles(rotation, new Vector3f());
    }

    /** Converts a quaternion to model part angles, handling gimbal lock. */
    public static Vector3f modelAngles(Quaternionf source, Vector3f out) {
        // Normalising first lets a quaternion of any nonzero length give the same angles as its
        // unit form.
        double inv = 1.0 / Math.sqrt(source.lengthSquared());
        double x = source.x * inv, y = source.y * inv, z = source.z * inv, w = source.w * inv;
        double sinYaw = Math.clamp(2.0 * (w * y - z * x), -1.0, 1.0);
        // Near sinYaw of plus or minus 1 the general x and z formulas become unstable, so z is
        // fixed at 0 and the remaining rotation is folded into x.
        if (Math.abs(sinYaw) > 0.9999999) {
            return out.set((float) Math.atan2(2.0 * (w * x - y * z), 1.0 - 2.0 * (x * x + z * z)),
                    (float) Math.copySign(Math.PI / 2.0, sinYaw), 0f);
        }
        return out.set(
                (float) Math.atan2(2.0 * (w * x + y * z), 1.0 - 2.0 * (x * x + y * y)),
                (float) Math.asin(sinYaw),
                (float) Math.atan2(2.0 * (w * z + x * y), 1.0 - 2.0 * (y * y + z * z)));
    }

    /** Arm weight after release: 1 until age 8, then a smoothstep down to 0 by age 14. */
    public static float releasedArmWeight(float age) {
        // Example: age 11 gives t 0.5 and weight 0.5; age 9.5 gives t 0.25, smoothstep 0.15625 and
        // weight 0.84375.
        float t = Math.clamp((age - 8f) / 6f, 0f, 1f);
        return 1f - t * t * (3f - 2f * t);
    }
}
