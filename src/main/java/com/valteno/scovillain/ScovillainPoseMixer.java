/*
 * Samples the rig pose for one plant. When the attack or timed pose changes, it records the gap
 * between the old and the new pose at the moment of the change and fades that gap out, so the pose
 * glides instead of snapping. output holds six channels per bone. sample returns this same array
 * every time and overwrites it on the next computation. Repeated calls with the same time and
 * state return the cached array.
 */
package com.valteno.scovillain;

/** Blends the pose smoothly across changes of attack or pose. */
public final class ScovillainPoseMixer {
    /**
     * Per bone there are three position channels followed by three rotation channels.
     */
    public static final int CHANNELS = 6;
    private final float[] output =
            new float[ScovillainRig.INSTANCE.bones.size() * CHANNELS];
    private final float[] offset = new float[output.length];
    private final double idleOffset;
    private PlantMove move;
    private long attackStart = -1L;
    private PlantPose pose = PlantPose.NONE;
    private long poseStart = -1L;
    private double transitionStart;
    private float duration;
    private boolean initialized;
    /**
     * NaN never equals any time, so the first call always computes.
     */
    private double sampledTime = Double.NaN;

    public ScovillainPoseMixer(double idleOffset) {
        this.idleOffset = idleOffset;
    }

    public static float smooth(float value) {
        float amount = Math.clamp(value, 0.0F, 1.0F);
        // Smootherstep 6t^5 - 15t^4 + 10t^3, clamped to [0, 1]; smooth(0.5) = 0.5.
        return amount * amount * amount * (amount * (6.0F * amount - 15.0F) + 10.0F);
    }

    public static float poseWeight(PlantPose pose, float elapsed) {
        if (pose == PlantPose.NONE || elapsed < 0.0F || elapsed >= pose.duration) {
            return 0.0F;
        }
        // RECOIL fades in over 2 ticks and other poses over 6; all fade out over their last 8. CRY
        // at elapsed 3 gives smooth(0.5) * 1 = 0.5.
        float entry = pose == PlantPose.RECOIL ? 2.0F : 6.0F;
        return smooth(elapsed / entry) * smooth((pose.duration - elapsed) / 8.0F);
    }

    public boolean matches(PlantMove nextMove, long nextAttackStart,
                           PlantPose nextPose, long nextPoseStart) {
        // The attack start is compared only when a move is set, and the pose start only when the
        // pose is not NONE.
        return initialized && move == nextMove
                && (nextMove == null || attackStart == nextAttackStart)
                && pose == nextPose
                && (nextPose == PlantPose.NONE || poseStart == nextPoseStart);
    }

    public float[] sample(double time, PlantMove nextMove, long nextAttackStart,
                          PlantPose nextPose, long nextPoseStart) {
        if (sampledTime == time && matches(nextMove, nextAttackStart, nextPose, nextPoseStart)) {
            return output;
        }
        if (!initialized) {
            // First sample: nothing to blend from.
            initialized = true;
            move = nextMove;
            attackStart = nextAttackStart;
            pose = nextPose;
            poseStart = nextPoseStart;
            duration = 0.0F;
        } else if (!matches(nextMove, nextAttackStart, nextPose, nextPoseStart)) {
            boolean attackStarting = nextMove != null
                    && (move != nextMove || attackStart != nextAttackStart);
            double boundary = time;
            // Start the transition at the tick the change happened if that is already past.
            if (pose == nextPose && poseStart == nextPoseStart || nextPoseStart < 0L) {
                if (nextMove != null && nextAttackStart >= 0L) {
                    boundary = Math.min(time, nextAttackStart);
                } else if (move != null) {
                    boundary = Math.min(time, attackStart + move.duration);
                }
            } else {
                boundary = Math.min(time, nextPoseStart);
            }
            boundary = Math.max(transitionStart, boundary);
            // Evaluates the old state at the boundary, including any unfinished earlier blend, and
            // keeps the result in offset.
            evaluate(boundary);
            System.arraycopy(output, 0, offset, 0, offset.length);
            move = nextMove;
            attackStart = nextAttackStart;
            pose = nextPose;
            poseStart = nextPoseStart;
            // The pose of the new state at the same boundary; offset becomes old minus new.
            target(boundary);
            for (int index = 0; index < offset.length; index++) {
                float delta = offset[index] - output[index];
                if (index % CHANNELS >= 3) {
                    // Rotation deltas wrap into [-π, π] so the blend takes the short way round:
                    // 350 degrees becomes -10.
                    delta = (float) Math.atan2(Math.sin(delta), Math.cos(delta));
                }
                offset[index] = delta;
            }
            transitionStart = boundary;
            // RECOIL blends over 4 ticks and other states over 8. A starting attack shortens this
            // to its remaining windup, at least 1: a windup of 10 with the boundary 3 ticks after
            // the start gives 7.
            duration = nextPose == PlantPose.RECOIL ? 4.0F : 8.0F;
            if (attackStarting) {
                duration = Math.min(duration, Math.max(1.0F,
                        nextMove.windup - (float) (boundary - nextAttackStart)));
            }
        }
        evaluate(time);
        sampledTime = time;
        return output;
    }

    private void target(double time) {
        ScovillainRig.INSTANCE.samplePose(output, time, move,
                attackStart < 0L ? -1.0F : (float) (time - attackStart),
                time + idleOffset, 1.0F,
                pose, poseStart < 0L ? -1.0F : (float) (time - poseStart));
    }

    private void evaluate(double time) {
        target(time);
        float remaining = duration <= 0.0F ? 0.0F
                : 1.0F - smooth((float) (time - transitionStart) / duration);
        if (!(remaining > 0.0F)) {
            return;
        }
        for (int index = 0; index < output.length; index++) {
            output[index] += offset[index] * remaining;
        }
    }
}
