/*
 * Builds Clawitzer's right claw as two part trees from one geometry file: volume cubes in the tree
 * passed in, and plane cubes in a second tree built here. bones() keeps right_elbow and its
 * descendants; prepare resolves those names in each tree and adds the render animation's tentacle
 * rotations. setOpen turns the jaw in both trees together, and render draws the solid tree first,
 * then the planes through a winding consumer. The constructor measures the rest pose to make
 * inventory, ground and frame transforms; static held methods give hand transforms.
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
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5603;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class ClawitzerClawModel {
    private static final String BASE =
            "/assets/cobblemon_relics/models/reference/clawitzer/";
    private final class_630 root;
    private final class_630 jaw;
    private final class_630 planes;
    private final class_630 planeJaw;
    private final class_5603 planeJawRest;
    /**
     * A single instance, rebound to the current consumer on each renderPlanes call.
     */
    private final ModelWindingConsumer winding = new ModelWindingConsumer();
    private final class_5603 jawRest;
    /**
     * In radians, taken from the x rotation of claw_right_jaw in the render animation.
     */
    private final float openAngle;
    private final Matrix4f inventory, ground;
    private final RelicFrameDisplays.Fit frame;

    /**
     * Any failure, including an absent resource (the reader then gets a null stream and throws),
     * becomes an IllegalStateException naming the file.
     */
    public static JsonObject json(String name) {
        try (InputStream input = ClawitzerClawModel.class
                .getResourceAsStream(BASE + name);
                InputStreamReader reader = new InputStreamReader(
                        input, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception exception) {
            throw new IllegalStateException(
                    "Missing Clawitzer resource: " + name, exception);
        }
    }

    /**
     * A single pass in file order keeps a bone if it is right_elbow or its parent is already kept,
     * so a bone whose parent comes later in the file is dropped. Example: A with parent
     * right_elbow is kept, B with parent A is kept, and a bone with any other parent is skipped.
     * The LinkedHashSet keeps file order. Each call rereads and reparses the geometry resource.
     */
    public static Set<String> bones() {
        Set<String> result = new LinkedHashSet<>();
        for (JsonElement element : json("clawitzer.geo.json")
                .getAsJsonArray("minecraft:geometry").get(0)
                .getAsJsonObject().getAsJsonArray("bones")) {
            JsonObject bone = element.getAsJsonObject();
            String name = bone.get("name").getAsString();
            if (name.equals("right_elbow") || (bone.has("parent")
                    && result.contains(bone.get("parent").getAsString()))) {
                result.add(name);
            }
        }
        return result;
    }

    public static class_5607 texturedModelData() {
        // The same kept set serves as both the hierarchy and the geometry set.
        return BedrockGeometryLoader.load(BASE + "clawitzer.geo.json",
                bones(), bones(), false,
                BedrockGeometryLoader.CubeSelection.VOLUMES);
    }

    public ClawitzerClawModel(class_630 root) {
        this.root = root;
        // Same file and bone set as texturedModelData, so both trees share bone names and the jaw
        // lookups match.
        planes = BedrockGeometryLoader.load(BASE + "clawitzer.geo.json",
                bones(), bones(), false,
                BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
        // Running prepare on both trees adds identical tentacle rotations to each.
        Map<String, class_630> parts = prepare(root);
        Map<String, class_630> planeParts = prepare(planes);
        jaw = parts.get("claw_right_jaw");
        // Rest poses are read after prepare, so setOpen always restarts from the prepared pose.
        jawRest = jaw.method_32084();
        planeJaw = planeParts.get("claw_right_jaw");
        planeJawRest = planeJaw.method_32084();
        JsonObject pose = json("clawitzer.animation.json")
                .getAsJsonObject("animations")
                .getAsJsonObject("animation.clawitzer_right.render")
                .getAsJsonObject("bones");
        openAngle = rad(pose.getAsJsonObject("claw_right_jaw")
                .getAsJsonArray("rotation").get(0).getAsFloat());
        class_4587 gui = new class_4587();
        gui.method_22907(class_7833.field_40718.rotationDegrees(-32));
        gui.method_22907(class_7833.field_40716.rotationDegrees(145));
        gui.method_22905(1, -1, 1);
        // Measured with the jaw at rest, since setOpen has not run yet.
        inventory = fit(gui, 0.96F, false);
        class_4587 flat = new class_4587();
        flat.method_22907(class_7833.field_40716.rotationDegrees(-90));
        flat.method_22905(1, -1, 1);
        // The lambda draws both trees into the one consumer with zero light and overlay so
        // RelicFrameDisplays can measure the flat pose.
        frame = RelicFrameDisplays.fit(flat, (matrices, consumer) ->
                render(matrices, consumer, 0, 0));
        // Uses the same flat pose as the frame, fitted in floor mode.
        ground = fit(flat, 0.85F, true);
    }

    /**
     * Returns the parts keyed by bone name. A bone's parent is looked up among parts already
     * resolved; if it is not there (right_elbow) or the bone has no parent, the child is taken
     * from the tree root. Like bones(), this needs parents listed before children.
     */
    private static Map<String, class_630> prepare(class_630 root) {
        Map<String, class_630> parts = new HashMap<>();
        Set<String> names = bones();
        for (JsonElement element : json("clawitzer.geo.json")
                .getAsJsonArray("minecraft:geometry").get(0)
                .getAsJsonObject().getAsJsonArray("bones")) {
            JsonObject bone = element.getAsJsonObject();
            String name = bone.get("name").getAsString();
            if (!names.contains(name)) {
                continue;
            }
            class_630 parent = parts.getOrDefault(
                    bone.has("parent") ? bone.get("parent")
                            .getAsString() : "", root);
            parts.put(name, parent.method_32086(name));
        }
        JsonObject pose = json("clawitzer.animation.json")
                .getAsJsonObject("animations")
                .getAsJsonObject("animation.clawitzer_right.render")
                .getAsJsonObject("bones");
        // Only parts whose name contains "tentacle" and that have a rotation in the render
        // animation change; the degrees are added to the loaded angles. Example: [10, 0, -5] adds
        // about 0.1745 rad pitch and -0.0873 rad roll.
        for (Map.Entry<String, class_630> entry : parts.entrySet()) {
            if (!entry.getKey().contains("tentacle")
                    || !pose.has(entry.getKey())) {
                continue;
            }
            JsonArray rotation = pose.getAsJsonObject(entry.getKey())
                    .getAsJsonArray("rotation");
            if (rotation == null) {
                continue;
            }
            class_630 part = entry.getValue();
            part.field_3654 += rad(rotation.get(0).getAsFloat());
            part.field_3675 += rad(rotation.get(1).getAsFloat());
            part.field_3674 += rad(rotation.get(2).getAsFloat());
        }
        return parts;
    }

    private static float rad(float degrees) {
        return degrees * (float) Math.PI / 180.0F;
    }

    /**
     * Example: bounds 2.0 wide, 1.0 tall, 0.5 deep give extent 2.0; width 0.85 gives scale 0.425.
     * In floor mode depth also counts toward extent, and the bottom (minY) lands at y 0.401
     * instead of the midpoint at 0.5.
     */
    private Matrix4f fit(class_4587 pose, float width, boolean floor) {
        ModelBounds bounds = new ModelBounds();
        render(pose, bounds, 0, 0);
        float extent = Math.max(bounds.maxX - bounds.minX,
                bounds.maxY - bounds.minY);
        if (floor) {
            extent = Math.max(extent, bounds.maxZ - bounds.minZ);
        }
        float scale = width / extent;
        return new Matrix4f()
                .translation(0.5F, floor ? 0.401F : 0.5F, 0.5F)
                .scale(scale)
                .translate(
                        -(bounds.minX + bounds.maxX) / 2.0F,
                        floor ? -bounds.minY : -(bounds.minY + bounds.maxY) / 2.0F,
                        -(bounds.minZ + bounds.maxZ) / 2.0F)
                .mul(pose.method_23760().method_23761());
    }

    public void setOpen(float opening) {
        // Smoothstep: 0.25 becomes 0.15625 and 0.5 stays 0.5. openAngle is the full open angle.
        opening = Math.clamp(opening, 0.0F, 1.0F);
        opening = opening * opening * (3.0F - 2.0F * opening);
        // Resetting from the rest pose before adding keeps repeated calls from piling up; both
        // trees get the same angle so solid and plane cubes stay together.
        jaw.method_32085(jawRest);
        jaw.field_3654 += openAngle * opening;
        planeJaw.method_32085(planeJawRest);
        planeJaw.field_3654 += openAngle * opening;
    }

    public void render(class_4587 matrices, class_4588 solidConsumer,
            int light, int overlay) {
        // Sends solid and plane cubes to the same consumer.
        render(matrices, solidConsumer, solidConsumer, light, overlay);
    }

    public void render(class_4587 matrices, class_4588 solidConsumer,
            class_4588 planeConsumer, int light, int overlay) {
        render(matrices, solidConsumer, planeConsumer, light, overlay,
                false);
    }

    public void render(class_4587 matrices, class_4588 solidConsumer,
            class_4588 planeConsumer, int light, int overlay,
            boolean guiProjection) {
        renderSolid(matrices, solidConsumer, light, overlay);
        renderPlanes(matrices, planeConsumer, light, overlay,
                guiProjection);
    }

    public void renderSolid(class_4587 matrices,
            class_4588 solidConsumer, int light, int overlay) {
        root.method_22699(matrices, solidConsumer, light, overlay,
                0xFFFFFFFF);
    }

    public void renderPlanes(class_4587 matrices,
            class_4588 planeConsumer, int light, int overlay,
            boolean guiProjection) {
        // The flag is set when the matrix determinant is negative, as with the scale(1, -1, 1)
        // poses here, and guiProjection inverts it: determinant -1 with guiProjection false gives
        // true; with guiProjection true it gives false.
        planes.method_22699(matrices,
                winding.bind(planeConsumer, matrices.method_23760()
                        .method_23761().determinant() < 0 ^ guiProjection),
                light, overlay, 0xFFFFFFFF);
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
     * The shorter overloads pass false for leftHand and then for using.
     */
    public static void held(class_4587 matrices,
            boolean firstPerson) {
        held(matrices, firstPerson, false);
    }

    public static void held(class_4587 matrices,
            boolean firstPerson, boolean leftHand) {
        held(matrices, firstPerson, leftHand, false);
    }

    public static void held(class_4587 matrices,
            boolean firstPerson, boolean leftHand,
            boolean using) {
        // Everything after this is relative to the block centre.
        matrices.method_22904(0.5, 0.5, 0.5);
        if (firstPerson) {
            // First person: a sideways shift of 0.14 toward the chosen hand, a rotation turning
            // local -Z toward normalize(±0.42, 0.1, -0.75), and a scale of 0.32 (0.64 * 0.5) with
            // y flipped. The last translate is in that scaled space.
            matrices.method_22904(leftHand ? 0.14 : -0.14, 0.42,
                    -0.585 * 0.5);
            matrices.method_22907(new Quaternionf().rotationTo(
                    new Vector3f(0, 0, -1), new Vector3f(
                            leftHand ? 0.42F : -0.42F, 0.1F, -0.75F)
                            .normalize()));
            matrices.method_22905(0.64F * 0.5F, -0.64F * 0.5F,
                    0.64F * 0.5F);
            matrices.method_22904(0.5, 0.04, 1.18);
        } else {
            matrices.method_22907(
                    class_7833.field_40716.rotationDegrees(-180));
            matrices.method_22907(
                    class_7833.field_40714.rotationDegrees(180));
            matrices.method_22907(
                    class_7833.field_40718.rotationDegrees(180));
            // Third person: scale 0.36 (0.72 * 0.5) with y flipped, then an offset in the scaled
            // space.
            matrices.method_22905(0.72F * 0.5F, -0.72F * 0.5F,
                    0.72F * 0.5F);
            matrices.method_22904(0.38, 0.05, 0.22);
        }
    }
}
