/*
 * Keeps the client-side state that animates a held magnet. A tick hook rebuilds, from each loaded
 * magnetic block that is neither removed nor released, a map from owner UUID to that owner's
 * block, and drops idle poses. A world-render start hook copies the frame's view and projection
 * matrices. animation reads the owner last passed to setOwner, writes a per-owner Pose while the
 * magnet is in use, and reads that Pose back to fade the held pose out afterwards.
 */
package com.valteno.client.render;

import com.valteno.entity.MagneticBlockEntity;
import com.valteno.item.MagnezoneMagnetItem;
import com.valteno.registry.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Client-side state for animating a held Magnezone Magnet: it aims at the magnetic block its owner
 * holds, or at the point at the magnet's range along the owner's view.
 */
@Environment(EnvType.CLIENT)
public final class MagnetRenderContext {
    @Environment(EnvType.CLIENT)
    private static final class Pose {
        /**
         * World time plus partial tick of the last frame in use; the 40-tick cull and the six-tick
         * fade-out both count from it.
         */
        double lastActive;
        float spin;
        /**
         * Hand that held the magnet while active; once use ends, the fade only plays if that hand
         * still holds the same stack instance.
         */
        class_1268 hand;

        /** The point the magnet aims at. */
        class_243 target;
    }

    /**
     * target is camera-relative, or in hand-render space for first-person modes; blend runs from 0
     * to 1.
     */
    @Environment(EnvType.CLIENT)
    public record Animation(Vector3f target, float blend, float spin) {
    }

    /**
     * While null, animation returns null for every stack.
     */
    private static class_1309 owner;
    /**
     * Keyed by entity id, filled by the load hook and emptied by the unload hook.
     */
    private static final Map<Integer, MagneticBlockEntity> TRACKED = new HashMap<>();
    /**
     * Rebuilt on each client tick, so a block that is removed or released drops out by the next
     * tick.
     */
    private static final Map<UUID, MagneticBlockEntity> TARGETS = new HashMap<>();
    /**
     * A pose survives until it has been idle for over 40 ticks or reset runs.
     */
    private static final Map<UUID, Pose> POSES = new HashMap<>();
    /**
     * Kept from frame start so firstPersonTarget can project with the world matrices even when
     * RenderSystem holds different ones by the time the hand is drawn.
     */
    private static final Matrix4f WORLD_VIEW = new Matrix4f();
    private static final Matrix4f WORLD_PROJECTION = new Matrix4f();

    private MagnetRenderContext() {
    }

    /**
     * Returns the previous owner so the caller can restore it afterwards.
     */
    public static class_1309 setOwner(class_1309 entity) {
        class_1309 old = owner;
        owner = entity;
        return old;
    }

    public static void initialize() {
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof MagneticBlockEntity block) TRACKED.put(entity.method_5628(), block);
        });
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> TRACKED.remove(entity.method_5628()));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Without a world, all maps and the owner are cleared.
            if (client.field_1687 == null) {
                reset();
                return;
            }
            TARGETS.clear();
            for (MagneticBlockEntity block : TRACKED.values()) {
                if (!block.method_31481() && !block.isReleased()) {
                    block.ownerUuid().ifPresent(id -> {
                        // For example, blocks with ids 12 and 30 held by the same owner resolve to
                        // 30, whatever the map's iteration order.
                        MagneticBlockEntity previous = TARGETS.get(id);
                        // The block with the higher entity id wins
                        if (previous == null || previous.method_5628() < block.method_5628()) TARGETS.put(id, block);
                    });
                }
            }
            // Poses not refreshed for 40 ticks are dropped
            POSES.values().removeIf(pose -> client.field_1687.method_8510() - pose.lastActive > 40);
        });
        WorldRenderEvents.START.register(MagnetRenderContext::beginFrame);
    }

    private static void beginFrame(WorldRenderContext context) {
        // Skipping shadow passes keeps the matrices of the main camera view.
        if (ShaderRenderCompat.isShadowPass()) return;
        WORLD_VIEW.set(context.positionMatrix());
        WORLD_PROJECTION.set(context.projectionMatrix());
    }

    public static void reset() {
        TRACKED.clear();
        TARGETS.clear();
        POSES.clear();
        owner = null;
    }

    /**
     * The held-pose animation for a magnet stack drawn for the current owner, or null when it is
     * neither in use nor still blending out. In first person the target is remapped into the
     * hand-render space.
     */
    public static Animation animation(class_1799 stack, class_811 mode) {
        if (owner == null || !stack.method_31574(ModItems.MAGNEZONE_MAGNET)) return null;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return null;
        float delta = client.method_60646().method_60637(false);
        double now = client.field_1687.method_8510() + delta;
        // The == check ties the animation to this exact stack in the using hand, so a magnet in
        // the other hand does not animate.
        boolean active = owner.method_6115()
                && owner.method_6030().method_31574(ModItems.MAGNEZONE_MAGNET)
                && owner.method_5998(owner.method_6058()) == stack;
        Pose pose;
        float blend;
        if (active) {
            pose = POSES.get(owner.method_5667());
            if (pose == null) {
                pose = new Pose();
                POSES.put(owner.method_5667(), pose);
            }
            pose.hand = owner.method_6058();
            pose.lastActive = now;
            // Spins 18 degrees per tick of use, negated: 10 ticks gives -180.
            pose.spin = (owner.method_6048() + delta) * -18;
            // Aim at the held block if any, otherwise at the magnet's range along the view
            MagneticBlockEntity live = TARGETS.get(owner.method_5667());
            pose.target = live != null && !live.isReleased()
                    ? live.method_30950(delta).method_1031(0, 0.5, 0)
                    : owner.method_5836(delta)
                            .method_1019(owner.method_5828(delta).method_1021(MagnezoneMagnetItem.range(stack)));
            // Ramps in over six ticks: 3 ticks of use gives 0.5.
            blend = Math.min(1.0F, (owner.method_6048() + delta) / 6.0F);
        } else {
            pose = POSES.get(owner.method_5667());
            if (pose == null || owner.method_5998(pose.hand) != stack) return null;
            // Fades over six ticks: 3 ticks after the last active frame gives 0.5, and 6 or more
            // gives 0, which returns null below.
            blend = Math.max(0.0F, 1.0F - (float) (now - pose.lastActive) / 6.0F);
        }
        if (blend <= 0 || pose.target == null) return null;

        // Subtracting the camera position makes the target camera-relative.
        class_243 relative = pose.target.method_1020(client.field_1773.method_19418().method_19326());
        Vector3f target = new Vector3f((float) relative.field_1352, (float) relative.field_1351, (float) relative.field_1350);
        if (mode.method_29998()) target = firstPersonTarget(target);
        return new Animation(target, blend, pose.spin);
    }

    /**
     * Maps a camera-relative world point into first-person hand space: the point is projected with
     * the world matrices captured at frame start, and its screen position is unprojected with the
     * current matrices at the point's view depth.
     */
    private static Vector3f firstPersonTarget(Vector3f target) {
        Vector4f eye = WORLD_VIEW.transform(new Vector4f(target, 1));
        Vector4f clip = WORLD_PROJECTION.transform(new Vector4f(eye));
        // A w near zero puts the point on the camera plane, where dividing by w fails, so a fixed
        // point 10 units down -z is used instead.
        if (Math.abs(clip.w) < 1.0E-5F) return new Vector3f(0, 0, -10);

        // The inverse of the current projection times model-view maps normalized device
        // coordinates back into the space the hand is drawn in.
        Matrix4f inverse = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(RenderSystem.getModelViewMatrix()).invert();
        // Two points at the same screen position with depths -1 and 0.5 span a line through that
        // pixel.
        Vector4f nearClip = inverse.transform(new Vector4f(clip.x / clip.w, clip.y / clip.w, -1, 1));
        Vector4f farClip = inverse.transform(new Vector4f(clip.x / clip.w, clip.y / clip.w, 0.5F, 1));
        Vector3f near = new Vector3f(nearClip.x / nearClip.w, nearClip.y / nearClip.w, nearClip.z / nearClip.w);
        Vector3f far = new Vector3f(farClip.x / farClip.w, farClip.y / farClip.w, farClip.z / farClip.w);
        float z0 = RenderSystem.getModelViewMatrix().transformPosition(new Vector3f(near)).z;
        float z1 = RenderSystem.getModelViewMatrix().transformPosition(new Vector3f(far)).z;
        // Both ends at one view depth leave no line to search, so the target is returned
        // unchanged.
        if (Math.abs(z1 - z0) < 1.0E-6F) return target;

        // Picks the point on that line whose depth matches the world point's eye depth; with z0
        // -0.05, z1 -2 and eye depth -10, alpha is about 5.1, extrapolating past the far end.
        float alpha = (eye.z / eye.w - z0) / (z1 - z0);
        return near.lerp(far, alpha);
    }
}
