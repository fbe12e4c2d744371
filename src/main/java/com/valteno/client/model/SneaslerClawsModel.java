/*
 * Builds the left or right Sneasler claw set from Bedrock geometry as two part trees, one of
 * volume cubes and one of flat plane cubes, both posed by battle-idle rotations read at time zero
 * from the animation file. The constructor works out each display transform once. `attachment`
 * pins the middle claw's knuckle to a fixed arm point. The inventory, ground and frame transforms
 * are fitted by rendering the model into `ModelBounds`. Callers push one of these transforms with
 * `onArm`, `onWorldArm`, `held`, `inventory`, `ground` or `frame`, then draw with `render`, or
 * with `solid` and `planes` separately.
 */
package com.valteno.client.model;

import com.valteno.client.render.RelicFrameDisplays;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class SneaslerClawsModel {
    /**
     * Resource folder for both the geometry and the animation JSON; names are appended by plain
     * concatenation, so the trailing slash is needed.
     */
    public static final String BASE = "/assets/cobblemon_relics/models/reference/sneasler/";
    /**
     * Tree loaded with `CubeSelection.VOLUMES`; it is drawn straight into the solid buffer.
     */
    private final class_630 solid;
    /**
     * Tree loaded with `CubeSelection.PLANES`; it always goes through `winding` so its face order
     * can be flipped.
     */
    private final class_630 planes;
    private final boolean left;
    /**
     * One wrapper reused for every `planes` draw; `bind` hands it the target buffer and flip flag
     * on each call.
     */
    private final ModelWindingConsumer winding = new ModelWindingConsumer();
    private final Matrix4f inventory;
    private final Matrix4f ground;
    private final Matrix4f attachment;
    private final RelicFrameDisplays.Fit frame;
    /**
     * Middle-claw point in model space after the combat pose; `knuckle()` returns copies so
     * callers cannot change it.
     */
    private final Vector3f knuckle;
    private final Vector3f axis;
    /**
     * Claw tip in the `onArm` frame, taken from scene bounds in the constructor.
     */
    private final Vector3f tip;

    /**
     * Hand bone plus three claw bones for one side; `combat` and `readCombat` both iterate this
     * set, so each name needs an entry in the animation file.
     */
    public static Set<String> bones(boolean left) {
        String s = left ? "left" : "right";
        return Set.of("hand_" + s, "arm_claw_back_" + s, "arm_claw_middle_" + s, "arm_claw_front_" + s);
    }

    /**
     * Same names without the hand, given to the loader as its second bone set.
     */
    public static Set<String> geometryBones(boolean left) {
        String s = left ? "left" : "right";
        return Set.of("arm_claw_back_" + s, "arm_claw_middle_" + s, "arm_claw_front_" + s);
    }

    public static class_5607 data(boolean left, BedrockGeometryLoader.CubeSelection pass) {
        return BedrockGeometryLoader.load(BASE + "sneasler.geo.json", bones(left), geometryBones(left), false,
                pass);
    }

    /**
     * Step order matters: `combat` must run before the joint is read, `attachment` must exist
     * before any `onArm` call, and `tip` and the fits then render through that attachment.
     */
    public SneaslerClawsModel(boolean left) {
        this.left = left;
        solid = data(left, BedrockGeometryLoader.CubeSelection.VOLUMES).method_32109();
        planes = data(left, BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
        // Both trees get the same offsets so volumes and planes stay aligned.
        combat(solid);
        combat(planes);

        class_4587 joint = new class_4587();
        class_630 h = solid.method_32086("hand_" + (left ? "left" : "right"));
        // Accumulates the hand transform and then the middle claw transform into `joint`, giving
        // the middle claw's local frame.
        h.method_22703(joint);
        h.method_32086("arm_claw_middle_" + (left ? "left" : "right")).method_22703(joint);
        // A point 0.06875 up the middle claw's local Y, expressed in model space.
        knuckle = joint.method_23760().method_23761()
                .transformPosition(new Vector3f(0, 0.06875F, 0));
        // The claw's sideways direction: +X for left, −X for right, turned into model space.
        axis = joint.method_23760().method_23761()
                .transformDirection(new Vector3f(left ? 1 : -1, 0, 0));

        float sideSign = left ? 1 : -1;
        // Columns send local X to (0, s, 0), Y to (0, 0, −1) and Z to (−s, 0, 0), where s is ±1
        // for the side; so the claw axis (s, 0, 0) maps to s·(0, s, 0) = (0, 1, 0), straight up
        // for either side.
        Matrix4f vanilla = new Matrix4f()
                .setColumn(0, new org.joml.Vector4f(0, sideSign, 0, 0))
                .setColumn(1, new org.joml.Vector4f(0, 0, -1, 0))
                .setColumn(2, new org.joml.Vector4f(-sideSign, 0, 0, 0));
        // Read right to left: undo the joint, move the knuckle point (0, 0.06875, 0) to the
        // origin, reorient, scale by 0.8, then place it at (±0.0625, 0.59, 0.105).
        attachment = new Matrix4f().translation(left ? 0.0625F : -0.0625F, 0.59F, 0.105F)
                .scale(0.8F)
                .mul(vanilla)
                .translate(0, -0.06875F, 0)
                .mul(new Matrix4f(joint.method_23760().method_23761()).invert());

        class_4587 scenePose = new class_4587();
        onArm(scenePose);
        ModelBounds scene = new ModelBounds();
        // Passing one `ModelBounds` as both buffers measures volumes and planes together.
        render(scenePose, scene, scene, 0, 0, false);
        // Combines `maxY` with the X and Z that `ModelBounds` keeps as `highestX` and `highestZ`.
        tip = new Vector3f(scene.highestX, scene.maxY, scene.highestZ);

        class_4587 display = new class_4587();
        // Three fixed turns for the inventory icon, mirrored in sign for the right side, applied
        // before the arm attachment.
        display.method_22907(class_7833.field_40718.rotationDegrees(left ? -25 : 25));
        display.method_22907(class_7833.field_40714.rotationDegrees(-18));
        display.method_22907(class_7833.field_40716.rotationDegrees(left ? 12 : -12));
        onArm(display);
        inventory = fit(display, false);

        // The callback measures the model in whatever pose `RelicFrameDisplays` supplies.
        frame = RelicFrameDisplays.fit(framePose(), (m, view) -> render(m, view, view, 0, 0, false));

        class_4587 groundPose = new class_4587();
        groundPose.method_22907(class_7833.field_40714.rotationDegrees(-75));
        groundPose.method_22907(class_7833.field_40718.rotationDegrees(20));
        // The Y flip makes the pose determinant negative, so `render` flips the planes' winding
        // flag for this pose.
        groundPose.method_22905(1, -1, 1);
        onArm(groundPose);
        ground = fit(groundPose, true);
    }

    /**
     * Tries all 121 whole-degree pitches from −60 to 60 under a fixed ±150 turn, and returns the
     * pose whose rendered depth (maxZ − minZ) is smallest.
     */
    private class_4587 framePose() {
        class_4587 pose = null;
        float depth = Float.POSITIVE_INFINITY;
        for (int angle = -60; angle <= 60; angle++) {
            class_4587 candidate = new class_4587();
            // keep the pitch whose view is shallowest along Z
            candidate.method_22907(class_7833.field_40714.rotationDegrees(angle));
            candidate.method_22907(class_7833.field_40716.rotationDegrees(left ? -150 : 150));
            onArm(candidate);
            ModelBounds view = new ModelBounds();
            render(candidate, view, view, 0, 0, false);
            // Strict less-than keeps the earliest angle when depths tie.
            if ((view.maxZ - view.minZ) < depth) {
                depth = view.maxZ - view.minZ;
                pose = candidate;
            }
        }
        return pose;
    }

    /**
     * Adds the stored battle rotations onto the bone's existing values; claw bones are looked up
     * as children of the hand bone.
     */
    private void combat(class_630 root) {
        String s = left ? "left" : "right";
        class_630 hand = root.method_32086("hand_" + s);
        for (String name : bones(left)) {
            class_630 bone = name.startsWith("hand_") ? hand : hand.method_32086(name);
            // `get` returns null for a bone without an entry, and the next line would then throw.
            float[] pose = COMBAT.get(name);
            bone.field_3654 += pose[0];
            bone.field_3675 += pose[1];
            bone.field_3674 += pose[2];
        }
    }

    /**
     * Filled during class initialisation; if reading fails, the `IllegalStateException` stops the
     * class from loading.
     */
    private static final Map<String, float[]> COMBAT = readCombat();

    /**
     * Walks `animations` → `animation.sneasler.battle_idle` → `bones`, reads each bone's
     * three-element `rotation` array, and stores the values in radians.
     */
    private static Map<String, float[]> readCombat() {
        try (InputStream in = SneaslerClawsModel.class
                .getResourceAsStream(BASE + "sneasler.animation.json");
             InputStreamReader reader = new InputStreamReader(in,
                     java.nio.charset.StandardCharsets.UTF_8)) {
            JsonObject bones = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("animations").getAsJsonObject("animation.sneasler.battle_idle")
                    .getAsJsonObject("bones");
            HashMap<String, float[]> values = new HashMap<>();
            // Reads both sides, so one map serves left and right instances.
            for (boolean side : new boolean[] {false, true}) {
                for (String name : bones(side)) {
                    JsonArray channel = bones.getAsJsonObject(name).getAsJsonArray("rotation");
                    float[] value = new float[3];
                    // Each channel is evaluated at animation time zero.
                    for (int i = 0; i < 3; i++) {
                        value[i] = rad(atZero(channel.get(i)));
                    }
                    values.put(name, value);
                }
            }
            // Immutable copy, so `COMBAT` cannot change after loading.
            return Map.copyOf(values);
        } catch (Exception exception) {
            throw new IllegalStateException("Missing original Sneasler battle pose", exception);
        }
    }

    /**
     * A plain number is returned as is. An expression `a+math.sin(q.anim_time*90*6-p)*-2` has
     * anim_time at zero, leaving a − 2·sin(−p) with the angle taken in degrees. For example, a =
     * 10 and p = 30 give 10 − 2·(−0.5) = 11.
     */
    private static double atZero(JsonElement value) {
        if (value.getAsJsonPrimitive().isNumber()) {
            return value.getAsDouble();
        }
        Matcher finger = Pattern
                .compile("(-?[0-9.]+)\\+math\\.sin\\(q\\.anim_time\\*90\\*6(-[0-9.]+)?\\)\\*-2")
                .matcher(value.getAsString());
        if (!finger.matches()) {
            throw new IllegalArgumentException("Unsupported finger channel: " + value);
        }
        // Group 2 keeps its minus sign, so the phase is already negative; without it the sine term
        // is zero.
        double phase = finger.group(2) == null ? 0 : Double.parseDouble(finger.group(2));
        return Double.parseDouble(finger.group(1)) - 2 * Math.sin(Math.toRadians(phase));
    }

    private static float rad(double degrees) {
        return (float) Math.toRadians(degrees);
    }

    /**
     * Scales the larger of the X and Y spans (and Z too for compact icons) to 0.88 or 0.48; an
     * extent of 1.1 gives 0.8. Centres the model at 0.5, except compact icons rest minY at y
     * 0.401.
     */
    private Matrix4f fit(class_4587 pose, boolean compactIcon) {
        ModelBounds bounds = new ModelBounds();
        render(pose, bounds, bounds, 0, 0, false);
        float extent = Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        if (compactIcon) {
            extent = Math.max(extent, bounds.maxZ - bounds.minZ);
        }
        float scale = (compactIcon ? 0.48F : 0.88F) / extent;
        return new Matrix4f().translation(0.5F, compactIcon ? 0.401F : 0.5F, 0.5F).scale(scale)
                .translate(-(bounds.minX + bounds.maxX) / 2, compactIcon ? -bounds.minY
                        : -(bounds.minY + bounds.maxY) / 2, -(bounds.minZ + bounds.maxZ) / 2)
                .mul(pose.method_23760().method_23761());
    }

    /**
     * Returns a fresh copy. With `world` true, x is reflected about the side offset and z is
     * negated: a left tip at x 0.2 becomes 0.125 − 0.2 = −0.075.
     */
    public Vector3f tip(boolean world) {
        Vector3f point = new Vector3f(tip);
        if (world) {
            point.x = 2 * (left ? 0.0625F : -0.0625F) - point.x;
            point.z = -point.z;
        }
        return point;
    }

    public void inventory(class_4587 matrices) {
        matrices.method_34425(inventory);
    }

    public void ground(class_4587 matrices) {
        matrices.method_34425(ground);
    }

    public void frame(class_4587 matrices) {
        RelicFrameDisplays.applyFrameFit(frame, matrices);
    }

    /**
     * Every other placement method ends here, so `attachment` is the last transform before the
     * model itself.
     */
    public void onArm(class_4587 matrices) {
        matrices.method_34425(attachment);
    }

    public void onWorldArm(class_4587 matrices) {
        // The two translations put the knuckle point (side, 0.59, 0.105) at (side, 0.59, −0.105)
        // whatever the half turn does to it.
        double side = left ? 0.0625D : -0.0625D;
        matrices.method_22904(side, 0.59D, -0.105D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
        matrices.method_22904(-side, -0.59D, -0.105D);
        onArm(matrices);
    }

    public Vector3f knuckle() {
        return new Vector3f(knuckle);
    }

    public Vector3f axis() {
        return new Vector3f(axis);
    }

    /**
     * The 1/16 sideways step uses the `left` argument passed in, which is independent of the
     * model's own side.
     */
    public void held(class_4587 matrices, boolean first, boolean left) {
        matrices.method_22904(0.5D, 0.5D, 0.5D);
        matrices.method_22904(((left ? 1 : -1)) / 16.0F, -0.125D, 0.625D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-180));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90));
        onArm(matrices);
    }

    /**
     * The plane winding flag is true when the pose mirrors (negative determinant) or when
     * `inventory` is set, and false when both hold.
     */
    public void render(class_4587 matrices, class_4588 solidBuffer, class_4588 translucentBuffer,
            int light, int overlay, boolean inventory) {
        solid.method_22699(matrices, solidBuffer, light, overlay, -1);
        planes.method_22699(matrices,
                winding.bind(translucentBuffer,
                        (matrices.method_23760().method_23761().determinant() < 0) ^ inventory),
                light, overlay, -1);
    }

    public void solid(class_4587 matrices, class_4588 buffer, int light, int overlay) {
        solid.method_22699(matrices, buffer, light, overlay, -1);
    }

    /**
     * Same flag rule as `render`, so the planes can be sent to a different buffer from the solids.
     */
    public void planes(class_4587 matrices, class_4588 buffer, int light, int overlay,
            boolean inventory) {
        planes.method_22699(matrices, winding.bind(buffer,
                (matrices.method_23760().method_23761().determinant() < 0) ^ inventory),
                light, overlay, -1);
    }
}
