package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.BoneTrail;
import com.valteno.client.model.MarowakBoneModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

import org.joml.Vector3d;

/** Draws the wake of a thrown bone as two camera-facing ribbons, one trailing behind each tip.
 *
 *  <p>The ribbons are resampled from the bone's recorded trail, thinning and fading toward their end. */
@Environment(EnvType.CLIENT)
public final class BoneRibbon {

    public static final class_2960 TEXTURE = ValteNo.id("textures/particle/bonemerang_wake.png");

    /** Ribbon segments per tip. */
    public static final int SEGMENTS = 6;
    /** Gap kept between the wake's reach and the bone's full length. */
    private static final double TIP_MARGIN = 0.08;
    /** Upper bound on how far the wake reaches from the bone. */
    public static final double MAX_LENGTH = 1.65;
    /** How far back along the trail, in ticks, the wake reaches. */
    private static final float DURATION = 0.85F;

    /** Per-segment half-width and opacity, computed once: the wake thins and dims toward its end. */
    private static final double[] WIDTH = new double[SEGMENTS + 1];
    private static final float[] ALPHA = new float[SEGMENTS + 1];
    static {
        for (int i = 0; i <= SEGMENTS; i++) {
            float t = i / (float) SEGMENTS;
            // At i = 0 the half-width is 0.046 and the opacity 0.72; at i = 6 they are 0.001 and
            // 0. The added 0.001 keeps the last edge from collapsing to a point.
            WIDTH[i] = 0.045 * Math.pow(1 - t, 0.65) + 0.001;
            ALPHA[i] = 0.72F * (1 - t) * (1 - t);
        }
    }

    /** Reused per thread so no vectors are allocated per frame. */
    @Environment(EnvType.CLIENT)
    private final static class Scratch {
        final Vector3d point = new Vector3d(), behind = new Vector3d(), view = new Vector3d(),
                side = new Vector3d(), previous = new Vector3d(), prevSide = new Vector3d();
    }

    /**
     * Each thread has one scratch set, so a render call must not re-enter render on the same
     * thread while in progress.
     */
    private static final ThreadLocal<Scratch> SCRATCH = ThreadLocal.withInitial(Scratch::new);

    private BoneRibbon() {}

    /** @param rig the posed bone model, the source of both tips */
    public static void render(class_4587 matrices, class_4588 vertices, BoneTrail.History trail, class_243 bonePos,
                              class_243 cameraPos, class_243 cameraRight, float age, MarowakBoneModel rig) {
        // Sampling reads trail entries 1 and k + 1, so fewer than three recordings cannot form a
        // segment.
        if (trail == null || trail.size() < 3) return;
        Scratch scratch = SCRATCH.get();

        // Seven frames advance at 0.8 per unit of age. The strip is 14 units wide: frames 0 and 6
        // span one unit and the rest span two. For example, frame 3 maps to 6.02/14 through
        // 7.98/14; the 0.02 inset keeps neighbouring frames out.
        int frameTile = Math.floorMod((int) (age * 0.8F), 7);
        float u0 = (frameTile * 2 + (frameTile == 6 ? 1 : 0) + 0.02F) / 14.0F;
        float u1 = (frameTile * 2 + (frameTile == 0 ? 1 : 2) - 0.02F) / 14.0F;

        // The camera is placed relative to the bone, the same space tipAt writes into.
        double camX = cameraPos.field_1352 - bonePos.field_1352, camY = cameraPos.field_1351 - bonePos.field_1351,
                camZ = cameraPos.field_1350 - bonePos.field_1350;
        for (boolean leftPaw : new boolean[]{false, true}) {
            class_243 tip = rig.flightTip(leftPaw);
            Vector3d prev = scratch.previous;
            Vector3d prevSide = scratch.prevSide;
            float prevAlpha = 0;
            float prevU = 0;
            boolean started = false;
            for (int i = 0; i <= SEGMENTS; i++) {
                float t = i / (float) SEGMENTS;
                float lag = t * DURATION;
                if (!tipAt(trail, bonePos, age, lag, tip, scratch.point)) break;
                // A second sample slightly further back gives the trail's direction. Crossing it
                // with the view ray makes the ribbon face the camera.
                if (!tipAt(trail, bonePos, age, lag + 0.015F, tip, scratch.behind)) break;

                normalize(scratch.view.set(scratch.point).sub(camX, camY, camZ));
                normalize(scratch.side.set(scratch.point).sub(scratch.behind).cross(scratch.view));
                if (scratch.side.lengthSquared() < 0.01) { // looking down the wake: fall back to the camera's right axis
                    double dot = cameraRight.field_1352 * scratch.view.x + cameraRight.field_1351 * scratch.view.y
                            + cameraRight.field_1350 * scratch.view.z;
                    // The camera's right axis is projected onto the plane perpendicular to the
                    // view ray.
                    normalize(scratch.side.set(cameraRight.field_1352 - scratch.view.x * dot,
                            cameraRight.field_1351 - scratch.view.y * dot, cameraRight.field_1350 - scratch.view.z * dot));
                }
                scratch.side.mul(WIDTH[i]);
                // Keep the plane from twisting between adjacent segments.
                if (started && scratch.side.dot(prevSide) < 0) scratch.side.negate();

                float alpha = ALPHA[i];
                float u = u0 + (u1 - u0) * t;
                // The first sample only seeds the previous edge. Each later sample emits one quad,
                // so a tip gets at most SEGMENTS quads, and fewer when the trail runs out.
                if (started) {
                    vertex(matrices, vertices, prev, prevSide, -1, prevU, 0, prevAlpha);
                    vertex(matrices, vertices, prev, prevSide, 1, prevU, 1, prevAlpha);
                    vertex(matrices, vertices, scratch.point, scratch.side, 1, u, 1, alpha);
                    vertex(matrices, vertices, scratch.point, scratch.side, -1, u, 0, alpha);
                }
                prev.set(scratch.point);
                prevSide.set(scratch.side);
                prevU = u;
                prevAlpha = alpha;
                started = true;
            }
        }
    }

    private static void normalize(Vector3d v) {
        double length = v.length();
        // Near-zero vectors become zero instead of being divided. A degenerate side then fails the
        // 0.01 check and takes the fallback.
        if (length < 1e-4) v.zero(); else v.div(length);
    }

    /** Tip position relative to the bone at the given lag into the trail; false once the trail runs out. */
    private static boolean tipAt(BoneTrail.History trail, class_243 bonePos, float age, float lag, class_243 tip, Vector3d out) {
        // The anchor is the fraction of the current tick. With age 10.4 and lag 0.2, the point is
        // halfway from bonePos to entry 1. With lag 0.6, it is 0.2 of the way from entry 1 to
        // entry 2. Entry 0 is never read.
        float anchor = age - (float) Math.floor(age);
        class_243 a, b;
        double s;
        if (lag <= anchor && anchor > 1e-5F) {
            a = bonePos; b = trail.get(1); s = lag / anchor; // head slab: fresh position -> newest recording
        } else {
            float off = Math.max(0, lag - anchor);
            int k = 1 + (int) off;
            // Past the last recorded pair there is nothing to interpolate, and the ribbon stops
            // there.
            if (k + 1 >= trail.size()) return false;
            a = trail.get(k); b = trail.get(k + 1); s = off - (int) off;
        }
        out.set(a.field_1352 + (b.field_1352 - a.field_1352) * s - bonePos.field_1352,
                a.field_1351 + (b.field_1351 - a.field_1351) * s - bonePos.field_1351,
                a.field_1350 + (b.field_1350 - a.field_1350) * s - bonePos.field_1350);
        // Clamp the trail offset so the wake, tip included, never outreaches the bone's length.
        double cap = MAX_LENGTH - tip.method_1033() - TIP_MARGIN;
        double sq = out.lengthSquared();
        if (sq > cap * cap) out.mul(cap / Math.sqrt(sq));
        // Turn the tip by the bone's spin at the lagged time.
        float rad = (float) Math.toRadians((age - lag) * 45.0F);
        // The spin is 45 degrees per tick about the vertical axis. At the full lag of 0.85, the
        // tip is turned back 38.25 degrees.
        float sn = class_3532.method_15374(rad), cs = class_3532.method_15362(rad);
        out.add(tip.field_1352 * cs + tip.field_1350 * sn, tip.field_1351, tip.field_1350 * cs - tip.field_1352 * sn);
        return true;
    }

    private static void vertex(class_4587 matrices, class_4588 vertices, Vector3d centre, Vector3d side, int sign,
                               float u, float v, float alpha) {
        vertices.method_56824(matrices.method_23760(),
                        (float) (centre.x + sign * side.x),
                        (float) (centre.y + sign * side.y),
                        (float) (centre.z + sign * side.z))
                .method_1336(255, 255, 255, (int) (alpha * 255))
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(0xF000F0) // full bright
                .method_60831(matrices.method_23760(), 0, 1, 0);
    }
}
