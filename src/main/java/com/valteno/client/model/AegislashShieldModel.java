/*
 * Builds and places a client-side shield model from three part trees loaded out of one Bedrock
 * geometry file: solid volumes, decorative planes and back straps. The constructor renders all
 * three into a ModelBounds to find the shield's centre and a scale that gives it a fixed height,
 * and from those derives `back` and the fitted GUI, ground and frame placements. Every draw goes
 * through `canonical`, which applies that centring and scaling inside a push/pop pair. The
 * placement methods (`inventory`, `ground`, `frame`, `onArm`, `held`) only change the incoming
 * matrix stack and are meant to run before a render call.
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

@Environment(EnvType.CLIENT)
public final class AegislashShieldModel {
    private static final String SOURCE = "/assets/cobblemon_relics/models/reference/aegislash.geo.json";
    /**
     * Every load receives the full bone set as its included bones, so all four bones exist in each
     * part tree even when that load gives cubes to only some of them.
     */
    private static final Set<String> BONES = Set.of(
        "shield", "shield_detail", "shield_back_left", "shield_back_right"
    );

    private final class_630 solid;
    private final class_630 details;
    private final class_630 straps;
    private final ModelWindingConsumer winding = new ModelWindingConsumer();
    private final float centerX;
    private final float centerY;
    private final float centerZ;
    private final float size;
    public static final float ARM_SCALE = 0.57F;
    private final float back;
    private final Transform gui;
    private final Transform ground;
    private final RelicFrameDisplays.Fit frame;

    public AegislashShieldModel() {
        // The same file is loaded three times. `solid` holds the shield bone's volumes, `details`
        // holds the plane cubes of shield and shield_detail, and `straps` holds the planes of the
        // two back bones. The straps are kept apart so they alone can be stretched when the shield
        // is worn.
        solid = BedrockGeometryLoader.load(SOURCE, BONES, Set.of("shield"),
            false, BedrockGeometryLoader.CubeSelection.VOLUMES).method_32109();
        details = BedrockGeometryLoader.load(SOURCE, BONES, Set.of("shield", "shield_detail"),
            false, BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
        straps = BedrockGeometryLoader.load(SOURCE, BONES, Set.of("shield_back_left", "shield_back_right"),
            false, BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
        ModelBounds raw = new ModelBounds();
        // Bounds are measured with an identity pose over all three trees, so the centre and size
        // cover the whole shield.
        solid.method_22699(new class_4587(), raw, 0, 0, -1);
        details.method_22699(new class_4587(), raw, 0, 0, -1);
        straps.method_22699(new class_4587(), raw, 0, 0, -1);
        centerX = (raw.minX + raw.maxX) / 2.0F;
        centerY = (raw.minY + raw.maxY) / 2.0F;
        centerZ = (raw.minZ + raw.maxZ) / 2.0F;
        // The raw Y extent is scaled to 1.15 units. For example, a raw height of 23 gives a size
        // of 0.05.
        size = 1.15F / (raw.maxY - raw.minY);
        // `canonical` maps a raw z to (z - centerZ) * size, so `back` is where the raw z = 0 plane
        // ends up after that mapping.
        back = -centerZ * size;

        class_4587 pose = new class_4587();
        pose.method_22907(class_7833.field_40714.rotationDegrees(10F));
        pose.method_22907(class_7833.field_40716.rotationDegrees(160F));
        pose.method_22907(class_7833.field_40718.rotationDegrees(-8F));
        gui = fit(pose, 0.88F, false);
        class_4587 flat = new class_4587();
        flat.method_22907(class_7833.field_40714.rotationDegrees(90F));
        flat.method_22907(class_7833.field_40718.rotationDegrees(20F));
        ground = fit(flat, 0.68F, true);
        frame = RelicFrameDisplays.fit(new class_4587(), (m, v) -> render(m, v, 0, 0));
    }

    public void render(class_4587 m, class_4588 v, int light, int overlay) {
        renderSolid(m, v, light, overlay);
        renderPlanes(m, v, light, overlay, false, false, false);
    }

    /* Centers the model on its bounds, flips Y and scales it to a fixed height. */
    private void canonical(class_4587 m) {
        // Because the scale comes before the translation, points are first shifted by the raw
        // centre and then scaled: p becomes size * (p - center) with Y negated, and the raw centre
        // lands on the origin.
        m.method_22905(size, -size, size);
        m.method_46416(-centerX, -centerY, -centerZ);
    }

    public void renderSolid(class_4587 m, class_4588 v, int light, int overlay) {
        m.method_22903();
        canonical(m);
        solid.method_22699(m, v, light, overlay, -1);
        m.method_22909();
    }

    public void renderPlanes(class_4587 m, class_4588 v, int light, int overlay,
            boolean gui, boolean worn, boolean slim) {
        /* Plane winding follows the pose's handedness, inverted for the GUI. */
        m.method_22903();
        canonical(m);
        // The negative Y scale from `canonical` makes the determinant negative, so with an
        // unmirrored incoming pose the flag is true, and passing gui = true turns it false.
        var faces = winding.bind(v, m.method_23760().method_23761().determinant() < 0F ^ gui);
        // Details are drawn before the worn scale below, so only the straps are stretched; the pop
        // at the end undoes that scale for later draws.
        details.method_22699(m, faces, light, overlay, -1);
        if (worn) {
            /* Stretch only the straps so they span the player's arm. */
            float unit = size * ARM_SCALE;
            float width = (slim ? 3 : 4) / 16F;
            // Dividing by unit cancels the shield scale and ARM_SCALE when both are applied, so
            // 0.53125 model units of X come out as 0.146, and 0.1875 units of Z come out as width
            // + 0.04, which is 0.29 for a 4/16 arm. Y is left unchanged.
            m.method_22905(0.146F / (0.53125F * unit), 1F,
                    (width + 0.04F) / (0.1875F * unit));
        }
        straps.method_22699(m, faces, light, overlay, -1);
        m.method_22909();
    }

    public void renderWorn(class_4587 m, class_4588 v, int light, int overlay,
            boolean slim) {
        renderSolid(m, v, light, overlay);
        renderPlanes(m, v, light, overlay, false, true, slim);
    }

    private Transform fit(class_4587 pose, float extent, boolean floor) {
        ModelBounds b = new ModelBounds();
        // `render` applies `canonical` itself, so these bounds describe the posed, already
        // normalised shield.
        render(pose, b, 0, 0);
        float max = Math.max(b.maxX - b.minX, b.maxY - b.minY);
        if (floor) {
            // For the ground placement, depth also counts toward the largest extent, so a shield
            // lying flat still fits.
            max = Math.max(max, b.maxZ - b.minZ);
        }
        // Applied to points, the pose runs first, then the bounds centre moves to the origin (for
        // the floor case the bottom goes to 0 instead), then a uniform scale of extent / max, then
        // a move to (0.5, 0.5 or 0.401, 0.5). For example, max 1.15 with extent 0.68 gives a scale
        // of about 0.59.
        Matrix4f matrix = new Matrix4f()
            .translation(0.5F, floor ? 0.401F : 0.5F, 0.5F)
            .scale(extent / max)
            .translate(-(b.minX + b.maxX) / 2F, floor ? -b.minY
                    : -(b.minY + b.maxY) / 2F, -(b.minZ + b.maxZ) / 2F)
            .mul(pose.method_23760().method_23761());
        // The matrix is split into translation, unnormalised rotation and scale, and `apply`
        // rebuilds it in that order: translate, rotate, scale.
        return new Transform(matrix.getTranslation(new Vector3f()),
            matrix.getUnnormalizedRotation(new Quaternionf()),
            matrix.getScale(new Vector3f()));
    }

    @Environment(EnvType.CLIENT)
    private record Transform(Vector3f translation, Quaternionf rotation, Vector3f scale) {
        void apply(class_4587 m) {
            m.method_46416(translation.x, translation.y, translation.z);
            m.method_22907(rotation);
            m.method_22905(scale.x, scale.y, scale.z);
        }
    }

    public void inventory(class_4587 m) {
        gui.apply(m);
    }

    public void ground(class_4587 m) {
        ground.apply(m);
    }

    public void frame(class_4587 m) {
        RelicFrameDisplays.applyFrameFit(frame, m);
    }

    /* Places the shield against the outer side of the arm. */
    public void onArm(class_4587 m, boolean left, boolean slim) {
        float side = left ? -1F : 1F;
        // outer is 3/16 + 0.012 = 0.1995 for a wide arm and 0.137 for a slim one.
        float outer = ((slim ? 2 : 3) / 16F) + 0.012F;
        // `side` mirrors the X offset between the arms, and `back` * ARM_SCALE shifts the shield
        // by where its raw z = 0 plane lands at arm scale.
        m.method_22904(-side * (outer + back * ARM_SCALE), 0.36D, 0D);
        m.method_22907(class_7833.field_40716.rotationDegrees(side * 90F));
        m.method_22907(class_7833.field_40718.rotationDegrees(180F));
        m.method_22905(ARM_SCALE, ARM_SCALE, ARM_SCALE);
    }

    public void held(class_4587 m, boolean first, boolean left) {
        m.method_22904(0.5D, 0.5D, 0.5D);
        if (first) {
            m.method_22907(class_7833.field_40716.rotationDegrees(left ? 30F : -30F));
            m.method_22905(0.72F, 0.72F, 0.72F);
        } else {
            // The third-person pose uses a negative Y scale, so the shield's handedness is
            // mirrored compared with the first-person branch.
            m.method_22907(class_7833.field_40716.rotationDegrees(180F));
            m.method_22907(class_7833.field_40714.rotationDegrees(90F));
            m.method_22905(0.8F, -0.8F, 0.8F);
        }
    }
}
