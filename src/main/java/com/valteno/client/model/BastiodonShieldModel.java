/*
 * Wraps a given part tree for a shield and precomputes the matrices that place it in an inventory
 * slot, in a frame and flat on a deck. Each matrix is built by rendering the tree into a
 * ModelBounds under a trial pose and then centring and scaling from those bounds. The static
 * `held` and `thirdPerson` methods adjust a matrix stack for blocking, bash and body orientation
 * without using any instance state. `texturedModelData` supplies model data loaded from the
 * bundled geometry file.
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
public final class BastiodonShieldModel {
    private final class_630 root;
    private final Matrix4f inventory;
    private final Matrix4f deck;
    private final float deckDepth;
    private final RelicFrameDisplays.Fit frame;

    public BastiodonShieldModel(class_630 root) {
        this.root = root;

        /* Angled pose fitted into the GUI slot. */
        class_4587 pose = new class_4587();
        pose.method_22907(class_7833.field_40714.rotationDegrees(12F));
        pose.method_22907(class_7833.field_40716.rotationDegrees(158F));
        pose.method_22905(1F, -1F, 1F);
        ModelBounds b = new ModelBounds();
        render(pose, b, 0, 0);
        // The larger of the X and Y extents is fitted to 0.86, and the bounds centre is then moved
        // to (0.5, 0.5, 0.5).
        float scale = 0.86F / Math.max(b.maxX - b.minX, b.maxY - b.minY);
        inventory = new Matrix4f()
            .translation(0.5F, 0.5F, 0.5F).scale(scale)
            .translate(-(b.minX + b.maxX) / 2F, -(b.minY + b.maxY) / 2F,
                    -(b.minZ + b.maxZ) / 2F).mul(pose.method_23760().method_23761());
        class_4587 framePose = new class_4587();
        framePose.method_22905(1F, -1F, 1F);
        frame = RelicFrameDisplays.fit(framePose, (m, v) -> render(m, v, 0, 0));

        /* Laid flat; the Y extent gives the deck depth. */
        class_4587 flat = new class_4587();
        flat.method_22907(class_7833.field_40714.rotationDegrees(90F));
        ModelBounds bounds = new ModelBounds();
        render(flat, bounds, 0, 0);
        // Dividing by the smaller of the X and Z extents makes the shorter side fill 0.92, so the
        // longer side can extend past it.
        float size = 0.92F / Math.min(bounds.maxX - bounds.minX,
                bounds.maxZ - bounds.minZ);
        // deckDepth is the flat height in scaled units; for example, a Y extent of 5 with a size
        // of 0.1 gives 0.5.
        deckDepth = (bounds.maxY - bounds.minY) * size;
        // Unlike the inventory matrix, there is no move to 0.5: X and Z are centred on the origin
        // and the lowest Y point sits at 0.
        deck = new Matrix4f().scale(size)
            .translate(-(bounds.minX + bounds.maxX) / 2F, -bounds.minY,
                    -(bounds.minZ + bounds.maxZ) / 2F)
            .mul(flat.method_23760().method_23761());
    }

    public static class_5607 texturedModelData() {
        Set<String> bones = Set.of(
            "head", "jaw", "nose", "nose_2", "left_brow", "right_brow",
            "left_chain", "left_chain2", "left_chain3", "right_chain",
            "right_chain2", "right_chain3", "eyes", "left_eye", "right_eye"
        );
        // The same set is passed as both included and geometry bones, and the `true` argument
        // splits inflated zero-depth decals into two offset faces.
        return BedrockGeometryLoader.load(
            "/assets/cobblemon_relics/models/reference/bastiodon.geo.json", bones, bones, true);
    }

    public void render(class_4587 m, class_4588 v, int light, int overlay) {
        root.method_22699(m, v, light, overlay, -1);
    }

    public void inventory(class_4587 m) {
        m.method_34425(inventory);
    }

    public void frame(class_4587 m) {
        RelicFrameDisplays.applyFrameFit(frame, m);
    }

    public void deck(class_4587 m) {
        m.method_34425(deck);
    }

    public float deckDepth() {
        return deckDepth;
    }

    public static void held(class_4587 m, boolean firstPerson, boolean left,
                            boolean blocking, float bash) {
        float side = left ? -1F : 1F;
        // For example, first person, right hand, blocking, with bash 1 gives a translation of
        // (0.38, 0.62, 0.18).
        m.method_22904(0.5D + (firstPerson && blocking ? -side * 0.12D : 0D),
                0.5D + (blocking ? 0.12D : 0D), 0.5D - bash * 0.32D);
        if (firstPerson && !blocking) {
            m.method_22907(class_7833.field_40716.rotationDegrees(side * -12F));
        }
        float scale = firstPerson ? 0.53F : 0.64F;
        m.method_22905(scale, -scale, scale);
    }

    public static void thirdPerson(class_4587 m, Matrix4f body, float yawDegrees,
                                   float pitchDegrees, float bash) {
        m.method_22904(0.5D, 0.5D, 0.5D);
        // The inverse cancels the current matrix, so after multiplying in, the linear part becomes
        // body's linear part followed by yaw and pitch. Clearing the translation keeps the current
        // position. The current matrix has to be invertible for this to work.
        Matrix4f orientation = new Matrix4f(m.method_23760().method_23761())
            .invert().mul(body)
            .rotateY((float) Math.toRadians(yawDegrees))
            .rotateX((float) Math.toRadians(pitchDegrees));
        orientation.setTranslation(0F, 0F, 0F);
        m.method_34425(orientation);
        // The bash offset is applied after the orientation, so it moves along the shield's own Z
        // axis.
        m.method_22904(0D, 0D, -bash * 0.32D);
        m.method_22905(0.64F, 0.64F, 0.64F);
    }
}
