package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/** Timing and poses for the Kunai throw, in first and third person. */
@Environment(EnvType.CLIENT)
public final class KunaiThrowAnimation {
    private KunaiThrowAnimation() {}

    /** How long the blade stays visible in hand after the release starts. */
    public static final float DEPARTURE_TICKS = 2F;

    /** Lifetime of a confirmed release. */
    public static final float END_TICKS = 9F;

    /** One throw: when it started, which hand, its power, whether it is confirmed, and its slot. */
    @Environment(EnvType.CLIENT)
    public record Release(double started, boolean offhand, float power, boolean confirmed, int slot) {

        public float age(double time) {
            // Never negative, even if the clock reads earlier than the start.
            return (float) Math.max(0D, time - started);
        }

        public boolean expired(double time) {
            // The check is strictly greater, so a confirmed release is still live at age 9.
            return age(time) > (confirmed ? END_TICKS : 6F);
        }
    }

    /**
     * Confirms a pending unconfirmed release from the same hand if it is recent enough,
     * keeping its start time, power and slot; otherwise starts a new confirmed release.
     */
    public static Release acknowledge(Release previous, double now, boolean offhand, float power) {
        // Matches only an unconfirmed release from the same hand at most 40 ticks old; the pending
        // power is kept and the power passed here is ignored.
        if (previous != null && !previous.confirmed && previous.offhand == offhand && previous.age(now) <= 40F) {
            return new Release(previous.started, offhand, previous.power, true, previous.slot);
        }
        // A fresh release gets slot -1 and the clamped power.
        return new Release(now, offhand, Math.clamp(power, 0F, 1F), true, -1);
    }

    /** Smoothstep of the value clamped to {@code 0}–{@code 1}. */
    public static float smooth(float value) {
        float t = Math.clamp(value, 0F, 1F);
        // Examples: 0.25 gives 0.15625, 0.5 gives 0.5, and 1 gives 1.
        return t * t * (3F - 2F * t);
    }

    /** Before a release the blade shows unless it is in flight; after, only while departing. */
    public static boolean visible(boolean inFlight, float age) {
        // A negative age means no release has started.
        return age >= 0F ? departing(age) : !inFlight;
    }

    public static boolean departing(float age) {
        return age >= 0F && age < DEPARTURE_TICKS;
    }

    /** Full by 24 ticks of holding. */
    public static float charge(float holdTicks) {
        // 12 ticks of holding gives 0.5.
        return Math.clamp(holdTicks / 24F, 0F, 1F);
    }

    // ---- first person ----------------------------------------------------------------------

    /**
     * The wind-up and throw as an offset over the held pose, pivoting around the rest grip.
     * Power sets the wind-up depth; age drives the throw.
     */
    public static void firstPerson(class_4587 matrices, boolean left, float power, float age) {
        float easedPower = smooth(power);
        // The throw completes at age 2, matching DEPARTURE_TICKS, so the blade disappears as it
        // reaches the end pose.
        float t = age < 0F ? 0F : smooth(age / DEPARTURE_TICKS);
        int side = left ? -1 : 1;

        // Each value moves from a power-scaled wind-up at t 0 to a fixed throw pose at t 1 that
        // ignores power.
        float x = class_3532.method_16439(t, -0.10F * easedPower, -0.32F);
        float y = class_3532.method_16439(t, 0.12F * easedPower, 0.18F);
        float z = class_3532.method_16439(t, 0.03F * easedPower, -0.50F);
        float pitch = class_3532.method_16439(t, -18F * easedPower, -60F);
        float yaw = class_3532.method_16439(t, -5F * easedPower, -8F);
        float roll = class_3532.method_16439(t, 12F * easedPower, 0F);

        Vector3f rest = KunaiHandRenderer.restGrip(left);
        // Translating to the rest grip, rotating, then translating back makes the rotations pivot
        // around the grip; x is mirrored by side.
        matrices.method_46416(rest.x + side * x, rest.y + y, rest.z + z);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * roll));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * yaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        matrices.method_46416(-rest.x, -rest.y, -rest.z);
    }

    // ---- third person ----------------------------------------------------------------------

    /** Arm angles in radians and the weight they are blended in with. */
    @Environment(EnvType.CLIENT)
    public record ArmPose(float weight, float pitch, float yaw, float roll) {}

    /**
     * Raised arm during the wind-up; after release the arm flicks toward the look direction,
     * follows through, then fades out.
     */
    public static ArmPose armPose(boolean left, float power, float age, float lookPitch) {
        float easedPower = smooth(power);
        float side = left ? -1F : 1F;

        // Wind-up pitch ranges from -1.05 at power 0 to -1.8 at power 1.
        float pitch = -1.05F - 0.75F * easedPower;
        float yaw = -0.45F * side;
        float roll = -0.22F * side;
        // Before release the weight equals the smoothed power, so at power 0 the arm is not moved.
        float weight = easedPower;
        if (age >= 0F) {
            float flick = smooth(age / 2F);
            // Follow-through runs from age 2 to 4.5, after the flick finishes.
            float follow = smooth((age - 2F) / 2.5F);
            // Look pitch is clamped to ±80 degrees and converted to radians: level gives about
            // -1.571, and 80 gives about -0.175.
            float aim = -1.5707964F + Math.clamp(lookPitch, -80F, 80F) * 3.1415927F / 180F;
            pitch = class_3532.method_16439(flick, pitch, aim) + 0.32F * follow;
            yaw = class_3532.method_16439(flick, yaw, -0.08F * side) + 0.18F * side * follow;
            roll = class_3532.method_16439(flick, roll, 0F) + 0.1F * side * follow;
            // The weight reaches 1 by the end of the flick, then fades between ages 4.5 and 9,
            // reaching 0 at END_TICKS.
            weight = class_3532.method_16439(flick, easedPower, 1F) * (1F - smooth((age - 4.5F) / 4.5F));
        }
        return new ArmPose(weight, pitch, yaw, roll);
    }

    /** Blends the throwing arm toward the pose, then copies it onto the matching sleeve. */
    public static void thirdPerson(class_591<?> rig, boolean left, float power, float age, float lookPitch) {
        ArmPose pose = armPose(left, power, age, lookPitch);

        class_630 arm = left ? rig.field_27433 : rig.field_3401;
        // Weight 0 keeps the existing angle and weight 1 replaces it.
        arm.field_3654 = class_3532.method_16439(pose.weight, arm.field_3654, pose.pitch);
        arm.field_3675 = class_3532.method_16439(pose.weight, arm.field_3675, pose.yaw);
        arm.field_3674 = class_3532.method_16439(pose.weight, arm.field_3674, pose.roll);

        (left ? rig.field_3484 : rig.field_3486).method_17138(arm);
    }

}
