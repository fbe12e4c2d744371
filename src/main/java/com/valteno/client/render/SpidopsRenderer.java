/*
 * Draws the Spidops relic items: one client renderer handles every item display mode, with a wrist
 * cuff and a web rope in third and first person. The bracelet model, the raw model and their
 * display fits are static and built lazily together in model(), so every public entry point calls
 * model() first and invalidate() forces a rebuild on next use. render() picks a pose for the
 * display mode, then draws either the raw model or the bracelet. The first-person path and
 * ArmFeature both end in cuff() and then rope(). rope() maps the tether target and path corners
 * into the current pose space and emits them as thin textured strips.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.WebClient;
import com.valteno.client.model.ModelBounds;
import com.valteno.client.model.ModelWindingConsumer;
import com.valteno.client.model.SpidopsModels;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

/** Spidops's Relic as a wrist bracelet — first- and third-person (the cuff) plus the world/inventory item model. */
@Environment(EnvType.CLIENT)
public final class SpidopsRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    /**
     * One texture serves both models and the rope, whose strips sample a narrow region of it.
     */
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_spidops.png");

    private static class_630 model;
    private static class_630 rawModel;
    /**
     * A single instance is rebound with a fresh buffer and a reversed flag on every draw, so it
     * only holds state for the draw in progress.
     */
    private static final ModelWindingConsumer WINDING = new ModelWindingConsumer();
    /**
     * Display fits measured from the built models; they are valid only while model is non-null.
     */
    private static RelicFrameDisplays.Fit frame;
    private static RelicFrameDisplays.Fit rawFrame;
    private static RelicFrameDisplays.Fit inventory;
    private static RelicFrameDisplays.Fit rawInventory;

    /**
     * model() checks only model for null, so clearing it is enough to make the next call rebuild
     * both models and all four fits.
     */
    public static void invalidate() {
        model = null;
        rawModel = null;
        frame = null;
        inventory = null;
        rawInventory = null;
    }

    public static class_630 model() {
        if (model == null) {
            // Both models and all fits are created in this one block, so rawModel and the fits are
            // never set without model.
            model = SpidopsModels.bracelet();
            rawModel = SpidopsModels.raw();
            var pedestal = new class_4587();
            // The raw model's frame fit is measured after a 90 degree turn and a Y flip; the
            // bracelet's frame fit below uses the flip alone plus an extra 0.65 argument.
            pedestal.method_22907(class_7833.field_40718.rotationDegrees(90.0F));
            pedestal.method_22905(1.0F, -1.0F, 1.0F);
            // The lambdas read the static fields when fit() invokes them, and by then model and
            // rawModel are already assigned.
            rawFrame = RelicFrameDisplays.fit(pedestal, (space, buffer) -> rawModel.method_22698(space, buffer, 0, 0));
            var scroll = new class_4587();
            scroll.method_22905(1.0F, -1.0F, 1.0F);
            frame = RelicFrameDisplays.fit(scroll, (space, buffer) -> model.method_22698(space, buffer, 0, 0), 0.65F);
            inventory = inventoryFit(model, false);
            rawInventory = inventoryFit(rawModel, true);
        }
        return model;
    }

    public static class_630 rawModel() {
        // Called only for its side effect of building rawModel together with the bracelet.
        model();
        return rawModel;
    }

    /**
     * Rotates the part by the angles for its kind, flips Y, then draws it into a ModelBounds to
     * measure its box in that pose. The matrix applies the pose first, then moves the box centre
     * to the origin, then scales, then shifts to 0.5 on each axis. Depth is centred but ignored
     * for scaling.
     */
    private static RelicFrameDisplays.Fit inventoryFit(class_630 part, boolean raw) {
        var pose = new class_4587();
        pose.method_22907(class_7833.field_40718.rotationDegrees(raw ? -12.0F : 18.0F));
        pose.method_22907(class_7833.field_40714.rotationDegrees(raw ? -20.0F : -42.0F));
        pose.method_22907(class_7833.field_40716.rotationDegrees(raw ? 32.0F : -28.0F));
        pose.method_22905(1.0F, -1.0F, 1.0F);
        var bounds = new ModelBounds();
        part.method_22698(pose, bounds, 0, 0);
        // The larger of width and height becomes 0.8; e.g. a box 2.0 wide and 1.0 tall gives scale
        // 0.4, so after centring at 0.5 it spans 0.1 to 0.9 across.
        float scale = 0.8F / Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        return new RelicFrameDisplays.Fit(new org.joml.Matrix4f()
                .translation(0.5F, 0.5F, 0.5F)
                .scale(scale)
                .translate(
                        -(bounds.minX + bounds.maxX) / 2.0F,
                        -(bounds.minY + bounds.maxY) / 2.0F,
                        -(bounds.minZ + bounds.maxZ) / 2.0F)
                .mul(pose.method_23760().method_23761()));
    }

    public static void inventoryPose(class_4587 m, boolean raw) {
        // Ensures the fits exist before one is picked.
        model();
        (raw ? rawInventory : inventory).apply(m);
    }

    public static void framePose(class_4587 m, boolean raw) {
        model();
        (raw ? rawFrame : frame).apply(m);
    }

    private static void draw(class_4587 m, class_4597 v, int light, int overlay, boolean reversed) {
        // Always draws the bracelet from model(), whatever item is being rendered.
        model().method_22698(m, WINDING.bind(v.getBuffer(class_1921.method_23578(TEXTURE)), reversed), light, overlay);
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 m, class_4597 v, int light, int overlay) {
        model();
        // Spidops's Silk is drawn with the raw model instead of the bracelet.
        boolean raw = stack.method_31574(ModItems.SPIDOPS_SILK);
        // The push here is undone in finally, so a throwing draw still leaves the stack depth
        // unchanged for the caller.
        m.method_22903();
        try {
            // reflect is always true, so the winding flag below is the negation of the
            // inventory/GUI test: false in field_4317 mode or inside a relic GUI context, true in
            // every other case.
            boolean reflect = true;
            if (mode == class_811.field_4319) {
                RelicFrameDisplays.applyFrameFit(raw ? rawFrame : frame, m);
            } else if (mode == class_811.field_4318) {
                groundPose(m, raw);
            } else if (mode == class_811.field_4317) {
                inventoryPose(m, raw);
            } else {
                // Modes other than the three handled ones centre the model in the unit block at
                // 0.7 scale with Y mirrored.
                m.method_22904(0.5, 0.5, 0.5);
                m.method_22905(0.7F, -0.7F, 0.7F);
            }
            if (raw) {
                // The raw model bypasses draw(), which would render the bracelet instead.
                rawModel.method_22698(m, WINDING.bind(v.getBuffer(class_1921.method_23578(TEXTURE)),
                        reflect ^ (mode == class_811.field_4317 || RelicGuiContext.active())), light, overlay);
            } else {
                draw(m, v, light, overlay, reflect ^ (mode == class_811.field_4317 || RelicGuiContext.active()));
            }
        } finally {
            m.method_22909();
        }
    }

    /** Draws the bracelet model at the player's wrist. */
    public static void cuff(class_4587 m, class_4597 v, int light, boolean left) {
        m.method_22903();
        try {
            cuffPose(m, left);
            // Unlike render(), the winding flag here is the GUI context state itself, not its
            // negation.
            draw(m, v, light, class_4608.field_21444, RelicGuiContext.active());
        } finally {
            m.method_22909();
        }
    }

    /** Moves from arm space to the wrist and scales the bracelet down. */
    public static void cuffPose(class_4587 m, boolean left) {
        // The sideways offset has the opposite sign for the left arm so the cuff sits on the
        // matching side of the wrist.
        m.method_22904(left ? 0.0625 : -0.0625, 0.4625, 0.0);
        m.method_22905(0.53F, 0.53F, 0.53F);
    }

    /** Pose for the dropped item on the ground. */
    public static void groundPose(class_4587 m, boolean raw) {
        // The raw model sits higher (0.59 against 0.52) and smaller (0.32 against 0.38) than the
        // bracelet, and both are mirrored in Y.
        m.method_22904(0.5, raw ? 0.59 : 0.52, 0.5);
        float scale = raw ? 0.32F : 0.38F;
        m.method_22905(scale, -scale, scale);
    }

    /**
     * Places the first-person arm at its native pose, turning it towards the camera-space target
     * while a web action is in progress.
     */
    public static void firstPose(
        class_4587 m,
        boolean left,
        float equip,
        float pivotY,
        org.joml.Vector3f cameraTarget,
        float action
    ) {
        // Same as the full overload with a swing of zero.
        firstPose(m, left, equip, pivotY, cameraTarget, action, 0.0F);
    }

    public static void firstPose(
        class_4587 m,
        boolean left,
        float equip,
        float pivotY,
        org.joml.Vector3f cameraTarget,
        float action,
        float swing
    ) {
        // The native arm pose is built on a scratch stack and only its translation and normalized
        // rotation are carried over, so any scale in that pose is dropped.
        var rest = new class_4587();
        SneaslerClawsRenderer.nativeArmPose(rest, left, swing, equip, pivotY);
        var position = rest.method_23760().method_23761().getTranslation(new org.joml.Vector3f());
        var orientation = rest.method_23760().method_23761().getNormalizedRotation(new org.joml.Quaternionf());

        // With no target or a zero action the arm keeps exactly its native orientation.
        if (cameraTarget != null && action > 0.0F) {
            var aim = new org.joml.Vector3f(cameraTarget);
            // The target's z is clamped to at most -0.65: a target at z -0.2 is treated as being
            // at -0.65, while one at -2.0 is left alone.
            aim.z = Math.min(aim.z, -0.65F);
            aim.sub(position);
            // Builds the rotation that turns the arm's +Y axis onto the direction from the arm's
            // position to the target.
            var driven = new org.joml.Quaternionf()
                .rotationTo(new org.joml.Vector3f(0.0F, 1.0F, 0.0F), aim.normalize());
            // Blends toward that aim by action times 0.92, so even at action 1.0 eight percent of
            // the native orientation remains.
            orientation.slerp(driven, action * 0.92F);
        }

        m.method_46416(position.x, position.y, position.z);
        m.method_22907(orientation);
    }

    /**
     * Renders the player's own arm and sleeve in first person with the bracelet and the web rope,
     * restoring the arm parts' pose and visibility afterwards.
     */
    public static void firstPerson(
        class_742 p,
        class_1268 hand,
        float delta,
        float swing,
        float equip,
        class_4587 m,
        class_4597 v,
        int light
    ) {
        // Returns without drawing anything if the player's renderer is not a class_1007, since its
        // model supplies the arm parts.
        if (!(class_310.method_1551().method_1561().method_3953(p) instanceof class_1007 renderer)) {
            return;
        }
        // The main hand keeps the value of method_6068 and the other hand uses its method_5928;
        // the result is compared with field_6182 to decide left.
        boolean left = (hand == class_1268.field_5808
            ? p.method_6068()
            : p.method_6068().method_5928()) == class_1306.field_6182;
        class_591<class_742> playerModel = renderer.method_4038();
        var arm = playerModel.field_3401;
        var sleeve = playerModel.field_3486;
        if (left) {
            arm = playerModel.field_27433;
            sleeve = playerModel.field_3484;
        }
        // These parts belong to the renderer's model, so their pose and visibility are saved here
        // and restored in finally after being overwritten below.
        var basePose = arm.method_32084();
        var baseSleevePose = sleeve.method_32084();
        boolean armVisible = arm.field_3665;
        boolean sleeveVisible = sleeve.field_3665;

        m.method_22903();
        try {
            var target = WebClient.target(p, delta);
            // Only the hand WebClient reports as active is turned toward the target; the other
            // hand gets zero action and stays at its native pose.
            float driven = hand == WebClient.activeHand(p)
                ? WebClient.action(p, delta)
                : 0.0F;
            org.joml.Vector3f aim = null;
            if (target != null && driven > 0.0F) {
                var camera = class_310.method_1551().field_1773.method_19418();
                // Subtracting the camera position and rotating by the inverse of the camera
                // rotation turns the world target into a camera-relative vector that firstPose can
                // aim at.
                aim = new org.joml.Quaternionf(camera.method_23767())
                    .conjugate()
                    .transform(target.method_1020(camera.method_19326()).method_46409());
            }
            firstPose(m, left, equip, arm.method_41921().field_27703, aim, driven, swing);
            var shot = WebClient.shot(p.method_5628());
            // The shot recoil applies only while a shot exists, no tether has formed yet, and this
            // is the active hand.
            if (WebClient.tether(p.method_5628()) == null && shot != null && hand == WebClient.activeHand(p)) {
                // Age in ticks since the shot, plus the partial tick delta, so the motion advances
                // smoothly between ticks.
                float age = p.method_37908().method_8510() - shot.tick() + delta;
                m.method_22907(class_7833.field_40714.rotation(
                    0.16F * WebAttackMotion.windup(age) - 0.10F * WebAttackMotion.punch(age)));
                m.method_22907(class_7833.field_40716.rotation(
                    (left ? -1 : 1) * 0.35F * WebAttackMotion.reach(age)));
            }
            // Resetting the parts to field_27701 leaves m as the only source of the arm's
            // placement; visibility is forced on for this draw.
            arm.method_32085(class_5603.field_27701);
            sleeve.method_32085(class_5603.field_27701);
            arm.field_3665 = true;
            sleeve.field_3665 = true;
            // When method_5767 is true the arm and sleeve are skipped, but the cuff and rope below
            // are still drawn.
            if (!p.method_5767()) {
                var texture = p.method_52814().comp_1626();
                arm.method_22698(m, v.getBuffer(class_1921.method_23572(texture)),
                    light, class_4608.field_21444);
                // The sleeve is drawn only if the player's method_7348 check passes for the part
                // matching this arm's side.
                if (p.method_7348(left ? class_1664.field_7568 : class_1664.field_7570)) {
                    sleeve.method_22698(m,
                        v.getBuffer(class_1921.method_23580(texture)),
                        light, class_4608.field_21444);
                }
            }
            cuff(m, v, light, left);
            rope(p, hand, left, true, m, v, light, delta);
        } finally {
            arm.method_32085(basePose);
            sleeve.method_32085(baseSleevePose);
            arm.field_3665 = armVisible;
            sleeve.field_3665 = sleeveVisible;
            m.method_22909();
        }
    }

    /** Third-person feature drawing the bracelet and rope on each arm holding the web launcher. */
    @Environment(EnvType.CLIENT)
    public static final class ArmFeature extends class_3887<class_742, class_591<class_742>> {
        public ArmFeature(
            class_1007 parent
        ) {
            super(parent);
        }

        @Override
        public void method_4199(
            class_4587 m,
            class_4597 v,
            int light,
            class_742 p,
            float limb,
            float amount,
            float delta,
            float age,
            float yaw,
            float pitch
        ) {
            // Both hands are checked, so a player holding a launcher in each hand gets two cuffs.
            for (var hand : class_1268.values()) {
                if (!p.method_5998(hand).method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) {
                    continue;
                }
                boolean left = (hand == class_1268.field_5808
                    ? p.method_6068()
                    : p.method_6068().method_5928()) == class_1306.field_6182;
                m.method_22903();
                try {
                    (left ? method_17165().field_27433 : method_17165().field_3401).method_22703(m);
                    SpidopsRenderer.cuff(m, v, light, left);
                    SpidopsRenderer.rope(p, hand, left, false, m, v, light, delta);
                } finally {
                    m.method_22909();
                }
            }
        }
    }

    /**
     * Targets and corners are mapped into the stack's current space, so strips drawn with m land
     * back at their world positions. First person uses the hand projection; third person inverts
     * the current matrix and transforms camera-relative world points.
     */
    private static void rope(
        class_742 player,
        class_1268 hand,
        boolean left,
        boolean first,
        class_4587 m,
        class_4597 v,
        int light,
        float delta
    ) {
        // No rope in GUI rendering, shadow passes, or without an active tether on this hand.
        if (RelicGuiContext.active() || ShaderRenderCompat.isShadowPass()
                || hand != WebClient.activeHand(player)
                || WebClient.tether(player.method_5628()) == null) {
            return;
        }
        var target = WebClient.target(player, delta);
        if (target == null) {
            return;
        }
        // A null projection in first person means the target can't be mapped, so no rope is drawn.
        var projection = first ? StaffMouthTracker.handProjection(m.method_23760().method_23761()) : null;
        if (first && projection == null) {
            return;
        }
        var inverse = first
            ? null
            : new org.joml.Matrix4f(m.method_23760().method_23761()).invert();
        var camera = class_310.method_1551()
            .field_1773.method_19418().method_19326();
        Vector3f local = first
            ? projection.point(target)
            : inverse.transformPosition(target.method_1020(camera).method_46409());
        // Stops if the mapping failed or produced NaN or infinite coordinates.
        if (local == null || !local.isFinite()) {
            return;
        }
        // The rope starts at the cuff on the wrist.
        var start = new Vector3f(left ? 0.0625F : -0.0625F, 0.64F, -0.04F);
        // In third person, inverting the matrix at the origin gives the camera's position in local
        // space, because the points were made camera-relative.
        Vector3f eye = first
            ? projection.eye()
            : inverse.transformPosition(new Vector3f());
        var vertex = v.getBuffer(class_1921.method_23578(TEXTURE));
        var direction = new Vector3f(local).sub(start);
        // The width vector is perpendicular to both the rope and the line to the eye, so the strip
        // faces the viewer. It falls back to +X when the rope points straight at the eye and the
        // cross product vanishes.
        var side = new Vector3f(direction).cross(new Vector3f(eye).sub(start));
        if (side.lengthSquared() < 1.0E-8) {
            side.set(1.0F, 0.0F, 0.0F);
        }
        // Half-width 0.016 makes each strip 0.032 wide.
        side.normalize().mul(0.016F);
        strip(m, vertex, start, local, side, light);

        // Continue the rope along the tether's path corners.
        for (var corner : WebClient.tether(player.method_5628()).path()) {
            // Each corner continues from the previous end point, and the first unmappable corner
            // ends the rope there.
            Vector3f next = first
                ? projection.point(corner)
                : inverse.transformPosition(corner.method_1020(camera).method_46409());
            if (next == null || !next.isFinite()) {
                break;
            }
            side = new Vector3f(next).sub(local).cross(new Vector3f(eye).sub(local));
            if (side.lengthSquared() < 1.0E-8) {
                side.set(1.0F, 0.0F, 0.0F);
            }
            side.normalize().mul(0.016F);
            strip(m, vertex, local, next, side, light);
            local = next;
        }
    }

    /**
     * Emits one quad from a to b, offset by side on both edges. U covers texels 218 to 220 and V
     * covers 196 to 236 of a 256-texel texture, a strip two texels wide and forty long.
     */
    public static void strip(class_4587 m, class_4588 v, Vector3f a, Vector3f b, Vector3f side, int light) {
        vertex(m, v, new Vector3f(a).sub(side), 218.0F / 256.0F, 196.0F / 256.0F, light);
        vertex(m, v, new Vector3f(a).add(side), 220.0F / 256.0F, 196.0F / 256.0F, light);
        vertex(m, v, new Vector3f(b).add(side), 220.0F / 256.0F, 236.0F / 256.0F, light);
        vertex(m, v, new Vector3f(b).sub(side), 218.0F / 256.0F, 236.0F / 256.0F, light);
    }

    private static void vertex(class_4587 m, class_4588 v, Vector3f p, float u, float t, int light) {
        // Every rope vertex gets the same constant colour, overlay and direction arguments, so the
        // strips shade alike whatever their orientation.
        v.method_22918(m.method_23760().method_23761(), p.x, p.y, p.z)
            .method_39415(-1)
            .method_22913(u, t)
            .method_22922(class_4608.field_21444)
            .method_60803(light)
            .method_60831(m.method_23760(), 0.0F, 1.0F, 0.0F);
    }
}
