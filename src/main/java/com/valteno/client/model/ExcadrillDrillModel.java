/*
 * Builds a fixed drill prop from the Excadrill Bedrock geometry and supplies the transforms that
 * place it in the GUI, on the ground, in a frame, held and on an arm. The constructor bakes the
 * right arm and the hand and claw geometry of both sides into two JoinedDrillMesh buffers, volume
 * cubes in one and plane cubes in the other. It then measures the finished meshes to derive the
 * fitted matrices. Both public render methods run two passes, solids first and planes second, and
 * the plane pass goes through a ModelWindingConsumer whose flag comes from the pose's handedness
 * and the GUI flag. The fits render the meshes, so the baking block has to stay ahead of them.
 */
package com.valteno.client.model;

import com.valteno.client.render.RelicFrameDisplays;

import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.function.IntFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Bakes Excadrill's arm, hand, and both drill columns into one rest-pose relic prop. */
@Environment(EnvType.CLIENT)
public final class ExcadrillDrillModel {

    /**
     * Receives the right arm plus the volume cubes of both columns; drawn by the first pass with
     * the caller's main consumer.
     */
    private final JoinedDrillMesh solid = new JoinedDrillMesh();
    /**
     * Receives only the plane cubes of both columns; drawn by the second pass, where the winding
     * is chosen from the pose.
     */
    private final JoinedDrillMesh planes = new JoinedDrillMesh();
    private final ModelWindingConsumer winding = new ModelWindingConsumer();
    /**
     * Full GUI placement matrix; its translation, scale and rotation are read out once in the
     * constructor.
     */
    private final Matrix4f gui;
    private final Matrix4f ground;
    private final Vector3f guiPosition;
    private final Vector3f guiScale;
    private final Quaternionf guiRotation;
    private final RelicFrameDisplays.Fit frame;

    public ExcadrillDrillModel() {
        String source = "/assets/cobblemon_relics/models/reference/excadrill/excadrill.geo.json";
        // Only the arm_right bone is loaded here with the loader's default selection; it enters
        // the solid mesh stretched 2.25 times on Y and turned -90 degrees.
        class_630 displayRoot = BedrockGeometryLoader.load(source, Set.of("arm_right")).method_32109();
        class_4587 displayPose = new class_4587();
        displayPose.method_22905(1.0f, 2.25f, 1.0f);
        displayPose.method_22907(class_7833.field_40716.rotationDegrees(-90.0f));
        displayRoot.method_22699(displayPose, solid, 0, 0, -1);

        // Side 0 builds the right column and side 1 the left; both loads per side pass the same
        // bone set and the same narrower hand and combined-claw set, differing only in
        // CubeSelection, so a column's solid and plane parts line up.
        for (int side = 0; side < 2; side++) {
            String suffix = side == 0 ? "right" : "left";
            Set<String> drillBones = Set.of(
                    "arm_" + suffix,
                    "hand_" + suffix,
                    "claws_" + suffix,
                    "claws_combined_" + suffix);
            Set<String> drillGeometry = Set.of("hand_" + suffix, "claws_combined_" + suffix);
            class_630 drill = BedrockGeometryLoader.load(source, drillBones, drillGeometry, false,
                    BedrockGeometryLoader.CubeSelection.VOLUMES).method_32109();
            class_630 planeDrill = BedrockGeometryLoader.load(source, drillBones, drillGeometry, false,
                    BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
            class_4587 pose = new class_4587();
            // The offset comes before the rotations, so it is measured in the unrotated frame:
            // -5/64 for the right column and +5/64 for the left, 10/64 apart.
            pose.method_22904(0, side == 0 ? -5.0f / 64.0f : 5.0f / 64.0f, 0);
            // The left drill is turned the other way and flipped to mirror the right one.
            pose.method_22907(class_7833.field_40716.rotationDegrees(side == 0 ? -90.0f : 90.0f));
            // This half turn is applied after the side rotation, so it acts in the already-turned
            // frame.
            if (side == 1) pose.method_22907(class_7833.field_40714.rotationDegrees(180.0f));
            drill.method_22699(pose, solid, 0, 0, -1);
            // Both loads share one pose so the plane faces stay registered with their solid cubes.
            planeDrill.method_22699(pose, planes, 0, 0, -1);
        }
        // Each mesh is finished after every part has been written into it and before any fit below
        // renders from it.
        solid.finish(true);
        planes.finish(false);

        class_4587 guiPose = new class_4587();
        // Rotations compose in call order, each in the frame left by the previous one, so
        // reordering these three changes the view.
        guiPose.method_22907(class_7833.field_40718.rotationDegrees(28.0f));
        guiPose.method_22907(class_7833.field_40714.rotationDegrees(18.0f));
        guiPose.method_22907(class_7833.field_40716.rotationDegrees(-70.0f));
        // The GUI fit measures through inventoryBounds, which tests against the Excadrill texture,
        // while the ground fit measures raw rendered geometry.
        gui = fit(guiPose, 0.90f, false);
        // The pose holds only rotations and fit scales uniformly, so gui equals
        // translate·rotate·scale exactly and these three parts rebuild it in inventory without
        // loss.
        guiPosition = gui.getTranslation(new Vector3f());
        guiScale = gui.getScale(new Vector3f());
        guiRotation = gui.getUnnormalizedRotation(new Quaternionf());

        class_4587 framePose = new class_4587();
        framePose.method_22907(class_7833.field_40718.rotationDegrees(-90.0f));
        framePose.method_22907(class_7833.field_40716.rotationDegrees(90.0f));
        framePose.method_22907(class_7833.field_40718.rotationDegrees(45.0f));
        // Read once here and captured by the callback, not reloaded for each measurement.
        BufferedImage frameTexture = OpaqueModelBounds.texture(
                "/assets/cobblemon_relics/textures/model/cobblemon_excadrill.png");
        // The callback measures into fresh bounds on every call and passes on only the box's two
        // opposite corners, so the frame fit sees a box instead of every vertex.
        frame = RelicFrameDisplays.fit(framePose, (pose, consumer) -> {
            ModelBounds frameBounds = new ModelBounds();
            OpaqueModelBounds boundsConsumer = new OpaqueModelBounds(frameBounds, frameTexture, false);
            render(pose, boundsConsumer, boundsConsumer, 0, 0, false, 0.0f);
            consumer.method_22912(frameBounds.minX, frameBounds.minY, frameBounds.minZ);
            consumer.method_22912(frameBounds.maxX, frameBounds.maxY, frameBounds.maxZ);
        });

        class_4587 groundPose = new class_4587();
        groundPose.method_22907(class_7833.field_40716.rotationDegrees(25.0f));
        // Floor fit: the lowest point sits at height 0.401 and the largest of all three extents
        // becomes 0.58.
        ground = fit(groundPose, 0.58f, true);
    }

    /**
     * Returns a matrix that applies pose, centers the measured box at the origin, scales its
     * largest extent to size and moves it to the block center. Example: X from -0.2 to 0.4 and Y
     * from 0 to 0.5 give largest 0.6, so size 0.9 scales by 1.5 and the X center 0.1 lands at 0.5.
     * With anchorFloor, minY is placed at 0.401 instead of centering Y, and depth also counts
     * toward largest; otherwise only X and Y count.
     */
    private Matrix4f fit(class_4587 pose, float size, boolean anchorFloor) {
        ModelBounds bounds = new ModelBounds();
        if (anchorFloor) render(pose, bounds, bounds, 0, 0, false, 0.0f);
        else inventoryBounds(pose, bounds);
        float largest = Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        if (anchorFloor) largest = Math.max(largest, bounds.maxZ - bounds.minZ);
        return new Matrix4f()
                .translation(0.5f, anchorFloor ? 0.401f : 0.5f, 0.5f)
                .scale(size / largest)
                .translate(-(bounds.minX + bounds.maxX) / 2.0f,
                        anchorFloor ? -bounds.minY : -(bounds.minY + bounds.maxY) / 2.0f,
                        -(bounds.minZ + bounds.maxZ) / 2.0f)
                .mul(pose.method_23760().method_23761());
    }

    /**
     * Applies the stored parts in translate, rotate, scale order, the order that reproduces gui.
     */
    public void inventory(class_4587 matrices) {
        matrices.method_46416(guiPosition.x, guiPosition.y, guiPosition.z);
        matrices.method_22907(guiRotation);
        matrices.method_22905(guiScale.x, guiScale.y, guiScale.z);
    }

    /**
     * Both passes write into the same bounds, so the result spans the solid and the plane
     * geometry.
     */
    public void inventoryBounds(class_4587 matrices, ModelBounds bounds) {
        BufferedImage texture = OpaqueModelBounds.texture(
                "/assets/cobblemon_relics/textures/model/cobblemon_excadrill.png");
        render(matrices, new OpaqueModelBounds(bounds, texture, false),
                new OpaqueModelBounds(bounds, texture, true), 0, 0, true, 0.0f);
    }

    public void ground(class_4587 matrices) {
        matrices.method_34425(ground);
    }

    public void frame(class_4587 matrices) {
        RelicFrameDisplays.applyFrameFit(frame, matrices);
    }

    /**
     * Moves to the block center, shifts one sixteenth toward the holding side (+1/16 left, -1/16
     * right), turns the prop, then continues with onArm, so any change to onArm also moves the
     * held pose.
     */
    public void held(class_4587 matrices, boolean firstPerson, boolean leftHand) {
        matrices.method_22904(0.5, 0.5, 0.5);
        matrices.method_22904((leftHand ? 1 : -1) / 16.0f, -0.125, 0.625);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-180.0f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        onArm(matrices, leftHand);
    }

    public void onArm(class_4587 matrices, boolean leftArm) {
        matrices.method_22904((leftArm ? 1 : -1) / 16.0, 0.46, 0.0);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        matrices.method_22905(0.94f, 0.94f, 0.94f);
    }

    /**
     * The solid mesh goes to vertices and the plane mesh to backfacesVertices, always in that
     * order; bounds measurement passes the same consumer for both.
     */
    public void render(class_4587 matrices, class_4588 vertices, class_4588 backfacesVertices, int light, int overlay,
            boolean guiOrientation, float turns) {
        renderPass(matrices, vertices, light, overlay, guiOrientation, turns, false);
        renderPass(matrices, backfacesVertices, light, overlay, guiOrientation, turns, true);
    }

    /**
     * Same two passes, with each consumer fetched by index: 0 for the solid mesh, 1 for the
     * planes.
     */
    public void renderBuffered(class_4587 matrices,
            IntFunction<class_4588> vertices,
            int light, int overlay, boolean guiOrientation, float turns) {
        renderPass(matrices, vertices.apply(0), light, overlay, guiOrientation, turns, false);
        renderPass(matrices, vertices.apply(1), light, overlay, guiOrientation, turns, true);
    }

    private void renderPass(class_4587 matrices, class_4588 vertices, int light, int overlay,
            boolean guiOrientation, float turns, boolean backfacesOnly) {
        // Push and pop keep the turns rotation off the caller's stack; both meshes receive the
        // same rotation.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotation(turns));
        if (backfacesOnly) {
            // Plane faces flip their winding under a mirrored pose, or in the GUI.
            class_4587.class_4665 pose = matrices.method_23760();
            // A negative determinant means the pose mirrors space, and XOR with guiOrientation
            // inverts that once more, so a mirrored pose with the GUI flag set (true XOR true)
            // binds with false.
            boolean invertedBackfaces = pose.method_23761().determinant() < 0.0f ^ guiOrientation;
            planes.render(matrices, winding.bind(vertices, invertedBackfaces), light, overlay);
        }
        else solid.render(matrices, vertices, light, overlay);
        matrices.method_22909();
    }
}
