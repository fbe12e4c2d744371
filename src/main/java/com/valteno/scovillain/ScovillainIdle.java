/*
 * Builds the idle motion from sine-wave neck sway plus two authored ground idle clips, which take
 * turns every 240 ticks of a 480-tick cycle. addTo adds the weighted result into the pose buffer.
 * rotation and position return single-bone values with the same timing, so the timing math is
 * repeated in both paths and must change in step.
 */
package com.valteno.scovillain;

/** Idle motion: procedural neck sway plus the alternating authored ground idles. */
public final class ScovillainIdle {
    private ScovillainIdle() {
    }

    /** Adds the neck sway and the current authored idle clip to the pose buffer. */
    public static void addTo(float[] output, double ticks, float weight) {
        if (weight <= 0.0F) {
            return;
        }
        double seconds = ticks / 20.0D;
        ScovillainRig rig = ScovillainRig.INSTANCE;
        int left = rig.channelIndex("neck_left");
        int right = rig.channelIndex("neck_right");
        // Offsets 4 and 5 are rotation axes 1 and 2 (base + 3 + axis), with 4 and 1.8 degree
        // amplitudes; the right neck is phase-shifted by 1.9 radians.
        output[left + 4] += weight * (float) Math.toRadians(
                4.0F * (float) Math.sin(seconds * 0.65D));
        output[left + 5] += weight * (float) Math.toRadians(
                1.8F * (float) Math.sin(seconds * 0.95D));
        output[right + 4] += weight * (float) Math.toRadians(
                4.0F * (float) Math.sin(seconds * 0.65D + 1.9D));
        output[right + 5] += weight * (float) Math.toRadians(
                1.8F * (float) Math.sin(seconds * 0.95D + 1.9D));

        double cycle = 480.0D;
        // The double modulo keeps negative ticks in range: -10 becomes 470.
        double cycleTick = ((ticks % cycle) + cycle) % cycle;
        ScovillainClip clip = cycleTick < 240.0D
                ? ScovillainClip.IDLE_ONE : ScovillainClip.IDLE_TWO;
        // Each clip starts 40 ticks into its 240-tick half and plays for 4 seconds; cycleTick 300
        // picks IDLE_TWO at (60 - 40) / 20 = 1.0 s.
        float clipSeconds = (float) ((cycleTick % 240.0D) - 40.0D) / 20.0F;
        // The negated test also rejects NaN.
        if (!(clipSeconds >= 0.0F && clipSeconds < 4.0F)) {
            return;
        }
        // Scaled by 0.65 and faded over 0.5 s at each end; clipSeconds 0.25 gives smooth(0.5) =
        // 0.5.
        clip.addTo(output, clipSeconds, weight * 0.65F
                * ScovillainPoseMixer.smooth(Math.min(clipSeconds,
                4.0F - clipSeconds) / 0.5F));
    }

    /** Rotation in radians: neck sway plus the authored idle. */
    public static float rotation(String bone, int axis, double ticks) {
        double seconds = ticks / 20.0D;
        float sway = 0.0F;
        if (bone.equals("neck_left") || bone.equals("neck_right")) {
            // The left neck has no phase shift and the right neck has 1.9, matching addTo.
            double offset = bone.endsWith("left") ? 0.0D : 1.9D;
            if (axis == 1) {
                sway = 4.0F * (float) Math.sin(seconds * 0.65D + offset);
            }
            if (axis == 2) {
                sway = 1.8F * (float) Math.sin(seconds * 0.95D + offset);
            }
        }

        return (float) Math.toRadians(sway) + sample(bone, axis, ticks, false);
    }

    /** Position offset from the authored idle. */
    public static float position(String bone, int axis, double ticks) {
        return sample(bone, axis, ticks, true);
    }

    private static float sample(String bone, int axis, double ticks, boolean position) {
        double cycle = 480.0D;
        double cycleTick = ((ticks % cycle) + cycle) % cycle;
        ScovillainClip clip = cycleTick < 240.0D
                ? ScovillainClip.IDLE_ONE : ScovillainClip.IDLE_TWO;
        float seconds = (float) ((cycleTick % 240.0D) - 40.0D) / 20.0F;
        if (seconds < 0.0F || seconds >= 4.0F) {
            return 0.0F;
        }
        float fade = ScovillainPoseMixer.smooth(Math.min(seconds, 4.0F - seconds) / 0.5F);
        // The same 0.65 scale and fade as addTo, applied per bone.
        return 0.65F * fade * (position
                ? clip.position(bone, axis, seconds)
                : clip.rotation(bone, axis, seconds));
    }
}
