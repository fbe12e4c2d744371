/*
 * Wraps a blade part tree and precomputes two matrices from measured bounds. The projectile matrix
 * centers the blade's bounds and scales by 0.52. The inventory matrix tilts the blade, centers it
 * at the middle of a unit cube, and fits its larger X/Y extent to 0.84. Static helpers give the
 * tip and grip points and apply the embedded and held transforms around them. renderCulled routes
 * vertices through a ModelWindingConsumer whose direction depends on matrix handedness and a GUI
 * flag.
 */
package com.valteno.client.model;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Measured Bedrock tail blade model with item, projectile, and embedded transforms. */
@Environment(EnvType.CLIENT)
public final class SeviperDaggerModel {
    private final class_630 root;
    private final Matrix4f inventoryTransform;
    private final Matrix4f projectileTransform;
    private final ModelWindingConsumer winding = new ModelWindingConsumer();

    public SeviperDaggerModel(class_630 root) {
        this.root = root;
        ModelBounds flightBounds = new ModelBounds();
        // Rendering into ModelBounds with a fresh stack measures the blade with no transform
        // applied.
        render(new class_4587(), flightBounds, 0, 0);
        float scale = 0.52F;
        // scaling followed by translate means vertices are shifted to center the bounds first and
        // scaled afterwards; e.g. Y bounds 0..2 shift by −1, then scale by 0.52.
        projectileTransform = new Matrix4f().scaling(scale).translate(
                -(flightBounds.minX + flightBounds.maxX) / 2.0F,
                -(flightBounds.minY + flightBounds.maxY) / 2.0F,
                -(flightBounds.minZ + flightBounds.maxZ) / 2.0F);

        class_4587 previewPose = new class_4587();
        // Measuring under the same rotations fits the blade's extent as it appears in the preview
        // orientation.
        previewPose.method_22907(class_7833.field_40718.rotationDegrees(-25.0F));
        previewPose.method_22907(class_7833.field_40716.rotationDegrees(68.0F));
        ModelBounds previewBounds = new ModelBounds();
        render(previewPose, previewBounds, 0, 0);
        // Only X and Y decide the fit; e.g. a 2.1 by 1.4 box gives 0.84 / 2.1 = 0.4.
        float previewScale = 0.84F / Math.max(
                previewBounds.maxX - previewBounds.minX,
                previewBounds.maxY - previewBounds.minY);
        // Applied to a vertex from right to left: rotate by the preview pose, recenter the rotated
        // bounds, scale, then move to the cube center 0.5, 0.5, 0.5.
        inventoryTransform = new Matrix4f()
                .translation(0.5F, 0.5F, 0.5F)
                .scale(previewScale)
                .translate(
                        -(previewBounds.minX + previewBounds.maxX) / 2.0F,
                        -(previewBounds.minY + previewBounds.maxY) / 2.0F,
                        -(previewBounds.minZ + previewBounds.maxZ) / 2.0F)
                .mul(previewPose.method_23760().method_23761());
    }

    public static class_5607 texturedModelData() {
        return BedrockGeometryLoader.load(
                "/assets/cobblemon_relics/models/reference/seviper.geo.json",
                Set.of("segment10", "tail_blade", "locator_tail_tip"));
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        root.method_22699(matrices, vertices, light, overlay, -1);
    }

    public void renderCulled(
            class_4587 matrices, class_4588 vertices, int light, int overlay, boolean gui) {
        // The comparison binds before the XOR, so the GUI flag inverts the handedness test and
        // reverses the winding choice.
        boolean reverseCulling = matrices.method_23760().method_23761().determinant() < 0.0F ^ gui;
        root.method_22699(matrices, winding.bind(vertices, reverseCulling), light, overlay, -1);
    }
    public void applyInventoryTransform(class_4587 matrices) { matrices.method_34425(inventoryTransform); }
    public void applyProjectileTransform(class_4587 matrices) { matrices.method_34425(projectileTransform); }
    /** The blade tip position in model units. */
    public static Vector3f tip() { return new Vector3f(0.0F, 29.0F / 16.0F, 1.5F / 16.0F); }

    public void applyEmbeddedTransform(class_4587 matrices) {
        // On a vertex these steps apply in reverse: the tip moves to the origin, is scaled by
        // 0.52, then is lifted 0.035; e.g. the tip at y=29/16 lands at y=0.035.
        matrices.method_22904(0.0D, 0.035D, 0.0D);
        matrices.method_22905(0.52F, 0.52F, 0.52F);
        Vector3f tip = tip();
        matrices.method_46416(-tip.x, -tip.y, -tip.z);
    }

    /** The grip position on the handle in model units. */
    public static Vector3f grip() { return new Vector3f(0.0F, 3.5F / 16.0F, 0.0F); }

    /** Centers the held blade on its grip, slightly larger in first person. */
    public static void applyHeldTransform(class_4587 matrices, boolean first) {
        matrices.method_22904(0.5D, 0.5D, 0.5D);
        // The quarter turn is applied before scaling and the grip offset, so the grip is
        // re-centered in the rotated frame.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0F));
        float scale = first ? 0.59F : 0.52F;
        matrices.method_22905(scale, scale, scale);
        Vector3f grip = grip();
        // After this the grip point maps to 0.5, 0.5, 0.5 of the caller's space.
        matrices.method_46416(-grip.x, -grip.y, -grip.z);
    }
}
