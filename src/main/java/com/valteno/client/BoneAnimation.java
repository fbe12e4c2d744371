/*
 * Pure math for a bone throwing animation. Poses are five scalar amounts, and charge, release and
 * follow are time-driven tracks that blend between fixed poses with a smoothstep curve.
 * firstPerson applies a pose to a matrix stack and thirdPerson turns one into a rotation for a
 * model arm. Both mirror by side for the left arm.
 */
package com.valteno.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public final class BoneAnimation {
    // Amounts of wind-up, strike and follow-through; weight blends the pose over the vanilla arm.
    @Environment(EnvType.CLIENT)
    public record Pose(float windup, float strike, float follow, float weight, float tension) {
        /**
         * Shorthand for a pose with zero tension.
         */
        public Pose(float windup, float strike, float follow, float weight) {
            this(windup, strike, follow, weight, 0F);
        }
    }

    /**
     * Every amount and the weight are zero, so blending to it fades a pose out completely.
     */
    public static final Pose REST = new Pose(0, 0, 0, 0);

    /**
     * Smoothstep on t clamped to [0, 1]: 0.25 gives 0.0625 * 2.5 = 0.15625, and 0.5 gives 0.5.
     */
    public static float ease(float t) {t = Math.clamp(t, 0, 1); return t * t * (3 - 2 * t);}
    public static Pose blend(Pose start, Pose end, float t) {
        // Each field is interpolated linearly with the eased t, so any t past the range holds the
        // end pose.
        t = ease(t);
        return new Pose(start.windup + (end.windup - start.windup) * t,
                start.strike + (end.strike - start.strike) * t,
                start.follow + (end.follow - start.follow) * t,
                start.weight + (end.weight - start.weight) * t,
                start.tension + (end.tension - start.tension) * t);
    }

    /**
     * Three stages in ticks: 0 to 5 is a slight backward wind-up at quarter weight, 5 to 19 a full
     * wind-up at weight 1, and 19 to 30 adds tension. Past 30 the clamp holds the last pose.
     */
    public static Pose charge(float ticks) {
        if (ticks < 5) return blend(REST, new Pose(-.12F, 0, 0, .25F), ticks / 5);
        if (ticks < 19) return blend(new Pose(-.12F, 0, 0, .25F), new Pose(.82F, 0, 0, 1), (ticks - 5) / 14);
        return blend(new Pose(.82F, 0, 0, 1), new Pose(1, 0, 0, 1, 1), (ticks - 19) / 11);
    }

    public static Pose release(Pose from, float ticks) {
        // Reaches the full strike pose 3 ticks after release, starting from whatever pose the
        // charge had reached.
        return blend(from, new Pose(0, 1, 0, 1), ticks / 3);
    }

    public static Pose follow(float ticks) {
        // The strike eases into follow-through over 3 ticks, then back to REST over the next 9,
        // for 12 ticks in all.
        return ticks < 3 ? blend(new Pose(0, 1, 0, 1), new Pose(0, .25F, 1, 1), ticks / 3)
                : blend(new Pose(0, .25F, 1, 1), REST, (ticks - 3) / 9);
    }

    public static void firstPerson(class_4587 matrices, boolean left, Pose pose) {
        // Rotations pivot around the arm's resting offset.
        float side = left ? -1 : 1; matrices.method_22904(side * (0.025 * pose.windup - .2 * pose.strike - .07 * pose.follow),
                .06 * pose.windup - .07 * pose.follow, .05 * pose.windup - .26 * pose.strike);
        // Translating to the pivot, rotating, then translating back by the same amount makes the
        // rotations turn about that point.
        matrices.method_22904(side * .56, -.52, -.72); matrices.method_22907(class_7833.field_40714.rotationDegrees(
                -12 * pose.windup + 48 * pose.strike + 24 * pose.follow));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (-12 * pose.windup + 32 * pose.strike + 22F * pose.follow - 4 * pose.tension)));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * (-44 * pose.windup + 18 * pose.strike + 14 * pose.follow - 5 * pose.tension)));
        matrices.method_22904(-side * .56, .52, .72);
    }

    public static void gripOffset(class_4587 matrices, boolean left) {
        matrices.method_22904(left ? -.15 : .15, -.01, -.13);
    }

    /**
     * Head yaw is added in full and head pitch at 0.65; the constant -1.35 radians is the pitch a
     * zero pose gets before aim is added.
     */
    public static Quaternionf thirdPerson(boolean left, float aimYaw, float aimPitch, Pose pose) {
        float side = left ? -1 : 1;
        return new Quaternionf().rotationZYX(
                side * (-.65F * pose.windup + .12F * pose.strike + .32F * pose.follow - .05F * pose.tension),
                aimYaw + side * (-1.05F * pose.windup + .35F * pose.strike + .8F * pose.follow),
                -1.35F - .5F * pose.windup - .18F * pose.strike + .7F * pose.follow + aimPitch * .65F);
    }

}
