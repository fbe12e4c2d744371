/*
 * Tracks a staff's mouth in world space and spawns flame particles along a beam from it.
 * beginFrame stores the world view matrix and the inverse world view-projection once per
 * non-shadow world pass, ages out stale emitters, and opens a window that endFrame closes. capture
 * maps the model-space mouth to a camera-relative world point, either through the hand camera with
 * unprojectMouth or directly during the world window, then throttles emission per entity in thirds
 * of a method_8510 unit before emit raycasts and spawns particles. The matrix helpers read the
 * same static matrices and return null unless beginFrame has run for the current client world.
 */
package com.valteno.client.render;

import com.valteno.client.particle.RelicParticle;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Exact staff-mouth tracking and beam firing for every render mode. */
@Environment(EnvType.CLIENT)
public final class StaffMouthTracker {
    /**
     * Length of the look ray used to find the beam target, and the cap on the beam length handed
     * to each particle.
     */
    private static final double RANGE = 12;
    /**
     * Keyed by method_5628 of the owner; capture refreshes an entry's frame, and beginFrame
     * removes entries not refreshed for more than two frames.
     */
    private static final Map<Integer, Emission> EMITTERS = new HashMap<>();
    /**
     * Inverse of projection × position from the latest world pass, mapping NDC back to
     * camera-relative world space; callers that need the forward matrix invert a copy of it.
     */
    private static final Matrix4f INVERSE_WORLD_VIEW_PROJECTION = new Matrix4f();
    private static final Matrix4f WORLD_VIEW = new Matrix4f();
    /**
     * World the matrices were captured in; most methods return null or do nothing while the
     * client's world differs, so stale matrices are never used after a world change.
     */
    private static class_638 capturedWorld;
    private static class_1309 renderOwner;
    /**
     * True only between beginFrame and endFrame; captures outside the first-person path need it.
     */
    private static boolean renderingWorld;
    /**
     * Counts beginFrame calls and is never reset, so emitter frame stamps stay comparable across
     * reset.
     */
    private static long frame;

    private StaffMouthTracker() {}

    /// Remembers the entity which is about to share its held item model.
    public static class_1309 setRenderOwner(class_1309 owner) {
        // Returning the previous owner lets a caller restore it after rendering, so nested renders
        // don't lose the outer owner.
        class_1309 previous = renderOwner;
        renderOwner = owner;
        return previous;
    }

    /// Validates the actual render context instead of trusting a broad model path.
    public static class_1309 activeOwner(class_1799 stack, class_811 mode) {
        boolean held = mode.method_29998() || mode == class_811.field_4323
                || mode == class_811.field_4320;
        // The stack must be the very instance from method_6030 (identity, not equal contents) and
        // the staff item, so a copy of the stack elsewhere never counts.
        return held && renderOwner != null && renderOwner.method_6115()
                && renderOwner.method_6030() == stack
                && stack.method_31574(ModItems.ALOLAN_MAROWAK_STAFF) ? renderOwner : null;
    }

    /// Stores the current world matrices for this frame.
    public static void beginFrame(WorldRenderContext context) {
        // Skipping shadow passes keeps the shadow camera's matrices from replacing the world ones.
        if (ShaderRenderCompat.isShadowPass()) {
            return;
        }
        if (capturedWorld != context.world()) {
            reset();
            capturedWorld = context.world();
        }
        frame++;
        renderingWorld = true;
        WORLD_VIEW.set(context.positionMatrix());
        // JOML's set(P).mul(V) builds P × V before inverting, so the result takes NDC back to
        // camera-relative coordinates.
        INVERSE_WORLD_VIEW_PROJECTION.set(context.projectionMatrix())
                .mul(context.positionMatrix()).invert();
        // Example: an emitter stamped at frame 10 survives frames 11 and 12 and is removed when
        // frame reaches 13.
        EMITTERS.values().removeIf(emitter -> frame - emitter.frame > 2);
    }

    /// Ends the capture window so first-person item passes are not mistaken for world rendering.
    public static void endFrame(WorldRenderContext context) {
        if (ShaderRenderCompat.isShadowPass()) {
            return;
        }
        renderingWorld = false;
    }

    /**
     * Leaves the matrices in place; with capturedWorld null every world-dependent method returns
     * early until the next beginFrame.
     */
    public static void reset() {
        EMITTERS.clear();
        capturedWorld = null;
        renderOwner = null;
        renderingWorld = false;
    }

    /// Reconstructs the world-space position of a model-space mouth rendered with the hand camera.
    public static Vector3f unprojectMouth(Vector3f point, Matrix4fc handProjection,
            Matrix4fc handView, Matrix4fc inverseWorldViewProjection, Matrix4fc worldView) {
        // Takes the mouth into hand eye space and then hand clip space to find the screen position
        // it covers.
        Vector4f eye = handView.transform(new Vector4f(point, 1));
        Vector4f clip = handProjection.transform(new Vector4f(eye));
        // Unprojects that screen position at NDC depths -1 and .5 through the world camera, giving
        // two world points on the ray under the same pixel.
        Vector4f near = inverseWorldViewProjection.transform(new Vector4f(clip.x / clip.w,
                clip.y / clip.w, -1, 1));
        Vector4f far = inverseWorldViewProjection.transform(new Vector4f(clip.x / clip.w,
                clip.y / clip.w, .5f, 1));
        Vector3f start = new Vector3f(near.x / near.w, near.y / near.w, near.z / near.w);
        Vector3f end = new Vector3f(far.x / far.w, far.y / far.w, far.z / far.w);
        float startDepth = worldView.transformPosition(new Vector3f(start)).z;
        float endDepth = worldView.transformPosition(new Vector3f(end)).z;
        // World view depth is linear along the ray, so interpolating to the hand eye depth is
        // exact. Example: start depth -0.05, end depth -0.2, eye depth -0.1 give t = (-0.1 + 0.05)
        // / (-0.2 + 0.05) = 1/3.
        return start.lerp(end, (eye.z / eye.w - startDepth) / (endDepth - startDepth));
    }

    /// Converts a captured world point into the active first-person item view.
    public static Vector3f firstPersonPoint(class_243 worldPoint, Matrix4fc itemView) {
        class_310 client = class_310.method_1551();
        if (ShaderRenderCompat.isShadowPass() || client.field_1687 == null
                || client.field_1687 != capturedWorld) {
            return null;
        }
        // Subtracting the camera position puts the point in the camera-relative space the stored
        // world matrices expect.
        Vector3f relative = worldPoint.method_1020(client.field_1773.method_19418().method_19326()).method_46409();
        Matrix4f worldViewProjection = new Matrix4f(INVERSE_WORLD_VIEW_PROJECTION).invert();
        // Hand view is the current model-view times itemView, so the result comes back in
        // item-local space.
        Matrix4f handView = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(itemView);
        return projectToHand(relative, worldViewProjection, WORLD_VIEW,
                RenderSystem.getProjectionMatrix(), handView);
    }

    /// Exposes the current first-person camera origin in local item space.
    public static Vector3f firstPersonEye(Matrix4fc itemView) {
        // Inverting the combined hand view and transforming the origin gives where the camera sits
        // in item space.
        return new Matrix4f(RenderSystem.getModelViewMatrix()).mul(itemView).invert()
                .transformPosition(new Vector3f());
    }

    /// Freezes the item-space projection inputs needed by particles emitted during model layout.
    public static HandProjection handProjection(Matrix4fc itemView) {
        class_310 client = class_310.method_1551();
        if (ShaderRenderCompat.isShadowPass() || client.field_1687 == null
                || client.field_1687 != capturedWorld) {
            return null;
        }
        // Every matrix is copied into a new Matrix4f, so later RenderSystem or beginFrame changes
        // don't alter particles that keep this projection.
        return new HandProjection(client.field_1773.method_19418().method_19326(),
                new Matrix4f(INVERSE_WORLD_VIEW_PROJECTION).invert(),
                new Matrix4f(WORLD_VIEW),
                new Matrix4f(RenderSystem.getProjectionMatrix()).invert(),
                new Matrix4f(RenderSystem.getModelViewMatrix()).mul(itemView).invert());
    }

    /// A frozen world-to-hand projector.
    @Environment(EnvType.CLIENT)
    public record HandProjection(class_243 camera, Matrix4f worldViewProjection, Matrix4f worldView,
            Matrix4f inverseHandProjection, Matrix4f inverseHandView) {
        public Vector3f eye() {
            return inverseHandView.transformPosition(new Vector3f());
        }

        public Vector3f point(class_243 point) {
            Vector3f relative = point.method_1020(camera).method_46409();
            Vector4f eye = worldView.transform(new Vector4f(relative, 1));
            Vector4f clip = worldViewProjection.transform(new Vector4f(relative, 1));
            // Same math as projectToHand, with the hand matrices inverted once at capture instead
            // of on each call.
            Vector4f ray = inverseHandProjection.transform(
                    new Vector4f(clip.x, clip.y, 0, clip.w));
            // Scales the hand ray so its z equals the point's world view depth; a near-zero ray.z
            // would blow up the division, so the ray is then used unscaled.
            float scale = Math.abs(ray.z) < 1.0e-6f ? 1 : eye.z / eye.w / ray.z;
            Vector3f result = inverseHandView.transformPosition(
                    new Vector3f(ray.x, ray.y, ray.z).mul(scale));
            return result.isFinite() ? result : null;
        }
    }

    /// Re-projects a camera-relative point through the world camera into the active hand camera.
    public static Vector3f projectToHand(Vector3f relative, Matrix4fc worldViewProjection,
            Matrix4fc worldView, Matrix4fc handProjection, Matrix4fc handView) {
        Vector4f eye = worldView.transform(new Vector4f(relative, 1));
        Vector4f clip = worldViewProjection.transform(new Vector4f(relative, 1));
        // Carry the world clip X/Y through the inverse hand projection, then scale the ray
        // to the point's world view depth.
        Vector4f ray = new Matrix4f(handProjection).invert().transform(
                new Vector4f(clip.x, clip.y, 0, clip.w));
        // Guards the division exactly as HandProjection.point does.
        float scale = Math.abs(ray.z) < 1.0e-6f ? 1 : eye.z / eye.w / ray.z;
        Vector3f target = new Matrix4f(handView).invert().transformPosition(
                new Vector3f(ray.x, ray.y, ray.z).mul(scale));
        // NaN or infinite results, for example from a singular matrix, become null rather than a
        // position.
        return target.isFinite() ? target : null;
    }

    /// Gives particles the same moving world reference as the exact staff mouth.
    public static class_243 worldMouthPoint(class_811 mode, Vector3f mouth) {
        class_310 client = class_310.method_1551();
        if (ShaderRenderCompat.isShadowPass() || client.field_1687 == null
                || client.field_1687 != capturedWorld || client.method_1493()) {
            return null;
        }
        Vector3f point = new Vector3f(mouth);
        // Only modes where method_29998 is true go through the hand camera; other modes treat
        // mouth as already camera-relative and are valid only inside the world window.
        if (mode.method_29998()) {
            point = unprojectMouth(point, RenderSystem.getProjectionMatrix(),
                    RenderSystem.getModelViewMatrix(), INVERSE_WORLD_VIEW_PROJECTION, WORLD_VIEW);
        } else if (!renderingWorld) {
            return null;
        }
        return point.isFinite()
                ? client.field_1773.method_19418().method_19326().method_1031(point.x, point.y, point.z) : null;
    }

    public static void capture(class_1309 owner, class_811 mode, Vector3f mouth) {
        if (ShaderRenderCompat.isShadowPass()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (owner == null || client.field_1687 != capturedWorld || client.field_1687 == null
                || client.method_1493()) {
            return;
        }
        boolean firstPerson = mode.method_29998();
        // Read from the client options; with firstPerson it decides which single path the camera
        // entity may use.
        boolean cameraFirstPerson = client.field_1690.method_31044().method_31034();
        if (firstPerson) {
            if (owner != client.method_1560() || !cameraFirstPerson) {
                return;
            }
            // First-person items render in a separate hand camera. Invert its projection and
            // the currently submitted view matrix before composing with the world matrices,
            // so beam raycasts originate at the real moving muzzle.
            mouth = unprojectMouth(mouth, RenderSystem.getProjectionMatrix(),
                    RenderSystem.getModelViewMatrix(), INVERSE_WORLD_VIEW_PROJECTION, WORLD_VIEW);
        } else if (!renderingWorld || owner == client.method_1560() && cameraFirstPerson) {
            return;
        }
        class_243 origin = client.field_1773.method_19418().method_19326().method_1031(mouth.x, mouth.y, mouth.z);
        // Drops origins with non-finite coordinates or whose method_1025 value against the owner's
        // method_33571 point exceeds 16.
        if (!Float.isFinite(mouth.x) || !Float.isFinite(mouth.y) || !Float.isFinite(mouth.z)
                || origin.method_1025(owner.method_33571()) > 16) {
            return;
        }

        float delta = client.method_60646().method_60637(false);
        // Three steps per unit of method_8510 time. Example: time 100 and delta .5 give
        // floor(301.5) = 301; time 100 and delta .7 give 302.
        long step = (long) Math.floor(((double) client.field_1687.method_8510() + delta) * 3);
        Emission emitter = EMITTERS.computeIfAbsent(owner.method_5628(), id -> new Emission());
        // The frame stamp is refreshed even when nothing is emitted, so beginFrame keeps the
        // entry.
        emitter.frame = frame;
        class_1268 hand = owner.method_6058();
        // One emission per step; a hand or first-person change emits again within the same step.
        if (emitter.step == step && emitter.hand == hand && emitter.firstPerson == firstPerson) {
            return;
        }
        // The sentinel check avoids subtracting Long.MIN_VALUE, which would overflow. Otherwise
        // elapsed steps are clamped to 1..3: from 298 to 302 gives 3, and a repeat in the same
        // step gives 1.
        int batches = emitter.step == Long.MIN_VALUE ? 1
                : (int) Math.max(1, Math.min(3, step - emitter.step));
        emitter.step = step;
        emitter.hand = hand;
        emitter.firstPerson = firstPerson;
        emit(client, owner, origin, delta, batches);
    }

    private static void emit(class_310 client, class_1309 owner, class_243 origin,
            float delta, int batches) {
        class_243 eye = owner.method_5836(delta);
        class_243 look = owner.method_5828(delta).method_1029();
        // If a raycast from the owner's eye stops short of origin, something lies between them and
        // no beam is drawn.
        if (clip(client, owner, eye, origin).method_1025(origin) > 1.0E-4) {
            return;
        }
        class_243 target = clip(client, owner, eye, eye.method_1019(look.method_1021(RANGE)));
        // The second raycast from the muzzle lets obstacles between muzzle and target end the beam
        // early.
        class_243 end = clip(client, owner, origin, target);
        class_243 beam = end.method_1020(origin);
        double length = Math.min(RANGE, beam.method_1033());
        if (length < .05) {
            return;
        }

        class_243 forward = beam.method_1029();
        class_243 right = forward.method_1036(new class_243(0, 1, 0));
        // When right comes out too short to normalize safely, a fixed x axis is used instead.
        right = right.method_1027() < .001 ? new class_243(1, 0, 0) : right.method_1029();
        class_243 up = right.method_1036(forward).method_1029();
        // Three particles per batch, so 3, 6 or 9 per emission.
        for (int i = 0; i < batches * 3; i++) {
            double spreadX = (client.field_1687.field_9229.method_43058() - .5) * .07;
            double spreadY = (client.field_1687.field_9229.method_43058() - .5) * .07;
            class_243 velocity = forward.method_1019(right.method_1021(spreadX)).method_1019(up.method_1021(spreadY))
                    .method_1029().method_1021(.65 + client.field_1687.field_9229.method_43058() * .12);
            var particle = client.field_1713.method_3056(ModParticles.MINT_FLAME,
                    origin.field_1352, origin.field_1351, origin.field_1350,
                    velocity.field_1352, velocity.field_1351, velocity.field_1350);
            if (particle instanceof RelicParticle flame) {
                // Particles of other types get no travel cap.
                flame.limitTravel(length);
            }
        }
    }

    private static class_243 clip(class_310 client, class_1309 owner, class_243 from, class_243 to) {
        class_3965 hit = client.field_1687.method_17742(new class_3959(from, to,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, owner));
        // Returns the requested end point when the hit type is field_1333, otherwise the hit
        // position; the owner is passed to the raycast context.
        return hit.method_17783() == class_239.class_240.field_1333 ? to : hit.method_17784();
    }

    @Environment(EnvType.CLIENT)
    private static final class Emission {
        long frame;
        long step = Long.MIN_VALUE;
        class_1268 hand;
        boolean firstPerson;
    }
}
