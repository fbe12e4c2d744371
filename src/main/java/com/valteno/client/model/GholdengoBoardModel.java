/*
 * Builds a relic prop from the surfboard bone of the Gholdengo Bedrock geometry and supplies
 * fitted transforms for the GUI, ground and frame displays plus a fixed held pose. The constructor
 * measures the board through render into ModelBounds to derive the GUI and ground matrices, and
 * hands render to RelicFrameDisplays for the frame fit. Every measurement and draw goes through
 * render, so its shrink and Y flip are part of every fitted box.
 */
package com.valteno.client.model;

import com.valteno.client.render.RelicFrameDisplays;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Bakes Gholdengo's surfboard bone into one relic prop. */
@Environment(EnvType.CLIENT)
public final class GholdengoBoardModel {

    private static final String SOURCE =
            "/assets/cobblemon_relics/models/reference/gholdengo/gholdengo.geo.json";

    /**
     * A field initializer runs before the constructor body, so the board already exists when the
     * constructor's fits render it.
     */
    private final class_630 board = BedrockGeometryLoader.load(SOURCE,
            Set.of("surfboard_rotation")).method_32109();
    private final Matrix4f gui;
    private final Matrix4f ground;
    private final Vector3f guiPosition;
    private final Vector3f guiScale;
    private final Quaternionf guiRotation;
    private final RelicFrameDisplays.Fit frame;

    public GholdengoBoardModel() {
        class_4587 guiPose = new class_4587();
        guiPose.method_22907(class_7833.field_40714.rotationDegrees(30.0f));
        guiPose.method_22907(class_7833.field_40716.rotationDegrees(225.0f));
        // The GUI pose holds only rotations and fit scales uniformly, so the translation, scale
        // and rotation read out next reproduce gui exactly in inventory.
        gui = fit(guiPose, 0.88f, false);
        guiPosition = gui.getTranslation(new Vector3f());
        guiScale = gui.getScale(new Vector3f());
        guiRotation = gui.getUnnormalizedRotation(new Quaternionf());
        class_4587 groundPose = new class_4587();
        groundPose.method_22907(class_7833.field_40716.rotationDegrees(25.0f));
        // Floor fit: the board's lowest point sits at height 0.401 and the largest of all three
        // extents becomes 0.65.
        ground = fit(groundPose, 0.65f, true);
        class_4587 framePose = new class_4587();
        framePose.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
        // The callback passes its consumer straight to render, so every board vertex is reported,
        // not just a box.
        frame = RelicFrameDisplays.fit(framePose, (pose, consumer) -> render(pose, consumer, 0, 0));
    }

    /**
     * Measures raw geometry in every case; for example a box 1.2 wide and 0.3 tall with size 0.88
     * scales by 0.88/1.2, about 0.733. Without anchorFloor only the X and Y extents decide the
     * scale, and Y is centered at 0.5 instead of resting at 0.401.
     */
    private Matrix4f fit(class_4587 pose, float size, boolean anchorFloor) {
        ModelBounds bounds = new ModelBounds();
        render(pose, bounds, 0, 0);
        float largest = Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        if (anchorFloor) {
            largest = Math.max(largest, bounds.maxZ - bounds.minZ);
        }
        return new Matrix4f()
                .translation(0.5f, anchorFloor ? 0.401f : 0.5f, 0.5f)
                .scale(size / largest)
                .translate(-(bounds.maxX + bounds.minX) / 2.0f,
                        anchorFloor ? -bounds.minY : -(bounds.maxY + bounds.minY) / 2.0f,
                        -(bounds.maxZ + bounds.minZ) / 2.0f)
                .mul(pose.method_23760().method_23761());
    }

    public void inventory(class_4587 matrices) {
        matrices.method_46416(guiPosition.x, guiPosition.y, guiPosition.z);
        matrices.method_22907(guiRotation);
        matrices.method_22905(guiScale.x, guiScale.y, guiScale.z);
    }

    public void ground(class_4587 matrices) {
        matrices.method_34425(ground);
    }

    public void frame(class_4587 matrices) {
        RelicFrameDisplays.applyFrameFit(frame, matrices);
    }

    public void held(class_4587 matrices, boolean leftHand) {
        matrices.method_22904(0.5, 0.42, 0.5);
        // Tilt the board toward the holding side.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(leftHand ? 25.0f : -25.0f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(68.0f));
        matrices.method_22905(0.52f, 0.52f, 0.52f);
    }

    /**
     * Push and pop confine the scale to this call; the negative Y factor mirrors the board, giving
     * the pose a negative determinant.
     */
    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        matrices.method_22903();
        // Shrink the board slightly and flip it on Y.
        matrices.method_22905(0.90f, -0.90f, 0.90f);
        board.method_22699(matrices, vertices, light, overlay, -1);
        matrices.method_22909();
    }
}
