/*
 * Loads the torso bones of the Torkoal geometry, renders them once at the identity pose into two
 * `TorkoalRoofMesh` recorders, and keeps the roof-only cut and the fuller shell cut. Item
 * placements (inventory, ground, block, hands) are fitted around the shell's rendered bounds.
 * Armor and frame placements are fitted around the roof. Callers push a placement and then call
 * `render` or `renderArmor` with the matching mesh.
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
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class TorkoalShellModel {
    private final class_630 root = BedrockGeometryLoader.load(
            "/assets/cobblemon_relics/models/reference/torkoal.geo.json",
            Set.of("torkoal", "body", "torso"), Set.of("torso")).method_32109();
    /**
     * Holds only the part clipped to y ≤ `CUT`; drawn by `renderArmor`.
     */
    private final TorkoalRoofMesh roof = new TorkoalRoofMesh();
    /**
     * Holds the roof plus the restored lower texture patches; drawn by `render`.
     */
    private final TorkoalRoofMesh shell = new TorkoalRoofMesh();
    private final Matrix4f inventory;
    private final Matrix4f ground;
    private final Matrix4f block;
    private final Matrix4f armor;
    private final Matrix4f rightHand;
    private final Matrix4f leftHand;
    private final RelicFrameDisplays.Fit frame;

    public TorkoalShellModel() {
        // The identity pose means both meshes record model-space positions, which every placement
        // matrix below assumes.
        root.method_22699(new class_4587(), roof, 0, 0, -1);
        roof.finish(true);
        root.method_22699(new class_4587(), shell, 0, 0, -1);
        shell.finish(false);

        class_4587 inventoryPose = new class_4587();
        inventoryPose.method_22907(class_7833.field_40714.rotationDegrees(25));
        inventoryPose.method_22907(class_7833.field_40716.rotationDegrees(-30));
        // The Y flip turns the model upright in item space.
        inventoryPose.method_22905(1, -1, 1);
        inventory = fit(inventoryPose, 0.86F, 0.5F, false);

        class_4587 groundPose = new class_4587();
        groundPose.method_22905(1, -1, 1);
        ground = fit(groundPose, 0.48F, 0.4F, true);

        // Reuses the ground pose but scales the largest span to 0.875 and rests minY at y 0.
        block = fit(groundPose, 0.875F, 0, true);

        class_4587 framePose = new class_4587();
        framePose.method_22907(class_7833.field_40714.rotationDegrees(90));
        // Measured with the roof mesh, so a frame shows the armor form rather than the full shell.
        frame = RelicFrameDisplays.fit(framePose, (m, view) -> renderArmor(m, view, 0, 0));

        class_4587 armorPose = new class_4587();
        armorPose.method_22907(class_7833.field_40714.rotationDegrees(-90));
        ModelBounds bounds = new ModelBounds();
        renderArmor(armorPose, bounds, 0, 0);
        // Unlike `fit`, only the X and Y spans set the scale; Z is left out, and minZ, not the
        // centre, is placed at z 0.127.
        float scale = 0.65F / Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        armor = new Matrix4f().translation(0, 0.375F, 0.127F).scale(scale)
                .translate(-(bounds.minX + bounds.maxX) / 2,
                        -(bounds.minY + bounds.maxY) / 2, -bounds.minZ)
                .mul(armorPose.method_23760().method_23761());

        // The two hands differ only in the sign of the 32° turn; the 24° tilt and Y flip are
        // shared.
        rightHand = heldPose(-32);
        leftHand = heldPose(32);
    }

    private Matrix4f heldPose(float angle) {
        class_4587 pose = new class_4587();
        pose.method_22907(class_7833.field_40714.rotationDegrees(24));
        pose.method_22907(class_7833.field_40716.rotationDegrees(angle));
        pose.method_22905(1, -1, 1);
        return fit(pose, 0.85F, 0.48F, false);
    }

    /**
     * Measures the shell mesh, so every placement built with `fit` is sized for `render`, not
     * `renderArmor`.
     */
    private ModelBounds bounds(class_4587 pose) {
        ModelBounds bounds = new ModelBounds();
        render(pose, bounds, 0, 0);
        return bounds;
    }

    /**
     * Scales the largest of the three spans to extent and centres the result at 0.5 in X and Z. A
     * span of 1.5 with extent 0.86 gives a scale of about 0.573. anchorFloor rests minY at y
     * instead of centering.
     */
    private Matrix4f fit(class_4587 pose, float extent, float y, boolean anchorFloor) {
        ModelBounds bounds = bounds(pose);
        float scale = extent / Math.max(Math.max(bounds.maxX - bounds.minX,
                bounds.maxY - bounds.minY), bounds.maxZ - bounds.minZ);
        return new Matrix4f().translation(0.5F, y, 0.5F).scale(scale)
                .translate(-(bounds.minX + bounds.maxX) / 2,
                        anchorFloor ? -bounds.minY : -(bounds.minY + bounds.maxY) / 2,
                        -(bounds.minZ + bounds.maxZ) / 2)
                .mul(pose.method_23760().method_23761());
    }

    public void inventory(class_4587 matrices) {
        matrices.method_34425(inventory);
    }

    public void ground(class_4587 matrices) {
        matrices.method_34425(ground);
    }

    public void block(class_4587 matrices) {
        matrices.method_34425(block);
    }

    public void armor(class_4587 matrices) {
        matrices.method_34425(armor);
    }

    public void hand(class_4587 matrices, boolean left) {
        matrices.method_34425(left ? leftHand : rightHand);
    }

    public void frame(class_4587 matrices) {
        RelicFrameDisplays.applyFrameFit(frame, matrices);
    }

    public Vector3f vent(class_4587 matrices) {
        // Maps the local point (0, −1.03125, −0.03125) through the given pose, so the result
        // depends on the placement already pushed.
        return matrices.method_23760().method_23761()
                .transformPosition(new Vector3f(0, -1 - 2.0F / 64, -0.5F / 16));
    }

    public void render(class_4587 matrices, class_4588 buffer, int light, int overlay) {
        shell.render(matrices, buffer, light, overlay);
    }

    public void renderArmor(class_4587 matrices, class_4588 buffer, int light, int overlay) {
        roof.render(matrices, buffer, light, overlay);
    }
}
