/*
 * Smooths a client-side third-person pose one game tick at a time. Each call to tick moves every
 * channel of the current pose a bounded step toward a target built from the raw inputs, and keeps
 * the prior pose so sample can blend the two at a partial-tick alpha. The weight channel fades the
 * whole pose in and out, and finished reports when weight has been zero in both stored poses. All
 * state lives in the instance, and a repeated time makes tick a no-op.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class WebThirdPersonMotion {
    /**
     * Snapshot of the smoothed channels; left records which side the pose belongs to and is never
     * interpolated.
     */
    @Environment(EnvType.CLIENT)
    public record Pose(
            float weight,
            float airborne,
            float pitch,
            float yaw,
            float tension,
            float forward,
            float sideways,
            float vertical,
            boolean left
    ) {
        /**
         * Both stored poses start here, so a fresh instance reports finished until weight rises.
         */
        static final Pose REST = new Pose(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false);
    }

    private Pose previous = Pose.REST;
    private Pose current = Pose.REST;
    /**
     * Consecutive ticks with supported false, saturating at 3.
     */
    private int unsupported;
    /**
     * Long.MIN_VALUE lets the first call through for any real time.
     */
    private long tick = Long.MIN_VALUE;

    public void tick(
            long time,
            boolean attached,
            boolean supported,
            boolean left,
            class_243 desiredDirection,
            float bodyYaw,
            class_243 velocity,
            float tension
    ) {
        // Without this guard a second call with the same time would step every channel twice and
        // make the prior pose equal the current one.
        if (this.tick == time) {
            return;
        }
        this.tick = time;
        // Shifted before the new pose is built, so sample blends from the last stored pose to the
        // new one.
        this.previous = this.current;

        // When the side changes while weight is still above zero, the pose is faded out first. The
        // new left is only taken once weight is exactly zero, so the pose never jumps sides while
        // visible.
        boolean sideSwitch = this.current.weight() > 0.0F && this.current.left() != left;
        boolean wanted = attached && !sideSwitch;
        // Counts unsupported ticks up to 3 before the airborne pose takes over
        this.unsupported = supported ? 0 : Math.min(3, this.unsupported + 1);
        // For example, three unsupported ticks count 1, 2, 3, and the third tick switches the
        // airborne target to 1.
        float airTarget = attached && this.unsupported >= 3 ? 1.0F : 0.0F;

        class_243 local = velocity.method_1024((float) Math.toRadians(bodyYaw));
        float horizontal = (float) desiredDirection.method_37267();
        // A zero field_1351 gives -pi/2. A positive field_1351 with zero horizontal gives atan2 =
        // pi/2 and so -pi, which the clamp below turns into -3.1.
        float targetPitch = -1.5707964F - (float) Math.atan2(desiredDirection.field_1351, horizontal);
        // Below 1e-6 the horizontal components give no usable heading, so the yaw error is zero.
        float yawError = horizontal < 1.0e-6
                ? 0.0F
                : class_3532.method_15393(
                            (float) Math.toDegrees(Math.atan2(-desiredDirection.field_1352, desiredDirection.field_1350)) - bodyYaw
                    );
        // Fades the yaw out for short horizontal lengths: 0.8 gives 0.64 / 1.28 = 0.5, 0 gives 0,
        // and longer lengths approach 1.
        float horizontalWeight = horizontal * horizontal / (horizontal * horizontal + 0.64F);
        // The error is clamped to plus or minus 85 degrees before scaling, so a 120 degree error
        // with weight 0.5 becomes 42.5 degrees, expressed in radians.
        float targetYaw = (float) Math.toRadians(Math.clamp(yawError, -85.0F, 85.0F)) * horizontalWeight;

        // Weight takes four ticks to go from 0 to 1 at 0.25 per tick. Pitch and yaw keep their
        // last values when not wanted, so a fade-out holds the final aim.
        this.current = new Pose(
                approach(this.current.weight(), wanted ? 1.0F : 0.0F, 0.25F),
                approach(this.current.airborne(), airTarget, 0.16F),
                wanted ? approach(this.current.pitch(), Math.clamp(targetPitch, -3.1F, 0.1F), 0.30F)
                        : this.current.pitch(),
                wanted ? approach(this.current.yaw(), targetYaw, 0.22F) : this.current.yaw(),
                approach(this.current.tension(), Math.clamp(tension, 0.0F, 1.0F), 0.16F),
                approach(this.current.forward(), (float) Math.clamp(local.field_1350, -1.5, 1.5), 0.20F),
                approach(this.current.sideways(), (float) Math.clamp(local.field_1352, -1.5, 1.5), 0.20F),
                approach(this.current.vertical(), (float) Math.clamp(velocity.field_1351, -1.0, 1.0), 0.16F),
                this.current.weight() == 0.0F ? left : this.current.left()
        );
    }

    /**
     * Both poses must be zero so that sample cannot return a nonzero weight at any alpha.
     */
    public boolean finished() {
        return this.previous.weight() == 0.0F && this.current.weight() == 0.0F;
    }

    /**
     * The boolean left cannot be blended, so it comes from current.
     */
    public Pose sample(float alpha) {
        alpha = Math.clamp(alpha, 0.0F, 1.0F);
        return new Pose(
                mix(this.previous.weight(), this.current.weight(), alpha),
                mix(this.previous.airborne(), this.current.airborne(), alpha),
                mix(this.previous.pitch(), this.current.pitch(), alpha),
                mix(this.previous.yaw(), this.current.yaw(), alpha),
                mix(this.previous.tension(), this.current.tension(), alpha),
                mix(this.previous.forward(), this.current.forward(), alpha),
                mix(this.previous.sideways(), this.current.sideways(), alpha),
                mix(this.previous.vertical(), this.current.vertical(), alpha),
                this.current.left()
        );
    }

    private static float mix(float from, float to, float alpha) {
        return from + (to - from) * alpha;
    }

    /**
     * Lands exactly on target once within rate: approach(0.9, 1, 0.25) gives 1.0. This is what
     * makes the exact-zero checks on weight reachable.
     */
    private static float approach(float value, float target, float rate) {
        return value + Math.clamp(target - value, -rate, rate);
    }
}
