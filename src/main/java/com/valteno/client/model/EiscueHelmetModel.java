/*
 * Builds an Eiscue helmet from the head_angle bone and its three chained hair bones, loaded twice
 * from one geometry file: volume cubes in the tree passed in, plane cubes in a second tree built
 * here. animate poses the plane tree's hair from EiscueHairMotion and copies each hair pose onto
 * the solid tree, so the two trees move together. The constructor poses a fixed reference state
 * before measuring, which fixes the inventory, ground and frame transforms. render draws the solid
 * tree, then the planes through a winding consumer; static methods give the armor and hand
 * transforms.
 */
package com.valteno.client.model;

import com.valteno.client.render.RelicFrameDisplays;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class EiscueHelmetModel {
    private static final String GEO = "/assets/cobblemon_relics/models/reference/eiscue.geo.json";
    /**
     * Used as both the hierarchy and the geometry set for each tree.
     */
    private static final Set<String> BONES = Set.of("head_angle", "hair", "hair2", "hair3");
    private final class_630 solid, flat;
    /**
     * hair holds the plane tree's parts and solidHair the matching solid parts, in hair, hair2,
     * hair3 order.
     */
    private final class_630[] hair = new class_630[3], solidHair = new class_630[3];
    /**
     * Reads the animation resource on construction; a load failure throws IllegalStateException
     * out of this constructor too.
     */
    private final EiscueHairMotion motion = new EiscueHairMotion();
    private final ModelWindingConsumer winding = new ModelWindingConsumer();
    private final Matrix4f inventory, ground;
    private final RelicFrameDisplays.Fit frame;

    public static class_5607 texturedModelData() {
        return BedrockGeometryLoader.load(
                GEO,
                BONES,
                BONES,
                false,
                BedrockGeometryLoader.CubeSelection.VOLUMES);
    }

    public EiscueHelmetModel(class_630 root) {
        solid = root;
        flat = BedrockGeometryLoader.load(
                GEO,
                BONES,
                BONES,
                false,
                BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
        class_630 flatParent = flat.method_32086("head_angle");
        class_630 solidParent = solid.method_32086("head_angle");
        // Each lookup starts from the previous result, so hair2 is found under hair and hair3
        // under hair2.
        for (int i = 0; i < hair.length; i++) {
            String name = i == 0 ? "hair" : "hair" + (i + 1);
            hair[i] = flatParent = flatParent.method_32086(name);
            solidHair[i] = solidParent = solidParent.method_32086(name);
        }
        // Age 20 ticks, no walking and no blink leave only the idle rolls, so the fits below
        // always measure the same pose.
        animate(20.0f, 0.0f, false);

        class_4587 inventoryPose = new class_4587();
        inventoryPose.method_22907(class_7833.field_40714.rotationDegrees(8f));
        inventoryPose.method_22907(class_7833.field_40716.rotationDegrees(160f));
        inventoryPose.method_22905(1, -1, 1);
        inventory = fit(inventoryPose, 0.83F, false);
        // The ground fit uses the inventory pose in floor mode, counting depth and resting the
        // bottom at y 0.401.
        ground = fit(inventoryPose, 0.45F, true);

        class_4587 framePose = new class_4587();
        // Only a y flip, so the frame measures the helmet unrotated.
        framePose.method_22905(1, -1, 1);
        frame = RelicFrameDisplays.fit(framePose, (matrices, consumer) ->
                render(matrices, consumer, consumer, 0, 0));
    }

    private Matrix4f fit(class_4587 pose, float extent, boolean floor) {
        ModelBounds bounds = new ModelBounds();
        render(pose, bounds, bounds, 0, 0);
        float width = bounds.maxX - bounds.minX;
        float height = bounds.maxY - bounds.minY;
        // Example: width 1.2, height 0.9, depth 1.5 gives largest 1.2 normally but 1.5 in floor
        // mode, so an extent of 0.45 scales by 0.3.
        float largest = floor ? Math.max(width, Math.max(height, bounds.maxZ - bounds.minZ))
                : Math.max(width, height);
        float scale = extent / largest;
        return new Matrix4f()
                .translation(0.5F, floor ? 0.401F : 0.5F, 0.5F)
                .scale(scale)
                .translate(
                        -(bounds.minX + bounds.maxX) / 2,
                        floor ? -bounds.minY : -(bounds.minY + bounds.maxY) / 2,
                        -(bounds.minZ + bounds.maxZ) / 2)
                .mul(pose.method_23760().method_23761());
    }

    public void render(class_4587 matrices, class_4588 solidConsumer, class_4588 planeConsumer,
            int light, int overlay) {
        render(matrices, solidConsumer, planeConsumer, light, overlay, false);
    }

    public void render(class_4587 matrices, class_4588 solidConsumer, class_4588 planeConsumer,
            int light, int overlay, boolean guiProjection) {
        renderSolid(matrices, solidConsumer, light, overlay);
        renderPlanes(matrices, planeConsumer, light, overlay, guiProjection);
    }

    public void renderSolid(class_4587 matrices, class_4588 solidConsumer, int light, int overlay) {
        // -1 is 0xFFFFFFFF, the same white the other models pass.
        solid.method_22699(matrices, solidConsumer, light, overlay, -1);
    }

    public void renderPlanes(class_4587 matrices, class_4588 planeConsumer, int light, int overlay,
            boolean guiProjection) {
        flat.method_22699(
                matrices,
                winding.bind(planeConsumer, matrices.method_23760().method_23761().determinant() < 0
                        ^ guiProjection),
                light,
                overlay,
                -1);
    }

    /**
     * Only the first hair takes blink pitch, and only when blink is true; yaw is always 0. Copying
     * the whole transform to solidHair after each pose keeps both trees aligned; call this before
     * rendering for the new pose to show.
     */
    public void animate(float ageInTicks, float walkSpeed, boolean blink) {
        for (int i = 0; i < hair.length; i++) {
            hair[i].method_33425(i == 0 && blink ? motion.blink(ageInTicks) : 0.0f, 0.0f,
                    motion.roll(i, ageInTicks, walkSpeed));
            solidHair[i].method_17138(hair[i]);
        }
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

    public static void armor(class_4587 matrices) {
        // Applies a small downward shift, then a uniform scale of 0.76.
        matrices.method_22904(0.0, -0.045, 0.0);
        matrices.method_22905(0.76F, 0.76F, 0.76F);
    }

    public static void hand(class_4587 matrices) {
        // Moves to the block centre, then scales by 0.48 with y flipped.
        matrices.method_22904(0.5, 0.3, 0.5);
        matrices.method_22905(0.48F, -0.48F, 0.48F);
    }
}
