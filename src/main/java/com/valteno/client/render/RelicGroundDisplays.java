/*
 * Builds one ground matrix per relic kind and keeps it in FITS for later render passes. prepare
 * sends every Kind through fit, which runs the kind's transform on a fresh class_4587, draws the
 * model into a ModelBounds and stores the matrix built from those bounds; apply then composes the
 * stored matrix onto a render pose. The STAFF kind takes its transform from
 * RelicFrameDisplays.staffInventory, so RelicFrameDisplays.prepare has to run before this prepare.
 */
package com.valteno.client.render;

import com.valteno.client.model.BastiodonShieldModel;
import com.valteno.client.model.BlastoiseShellModel;
import com.valteno.client.model.BoneStaffModel;
import com.valteno.client.model.KleavorAxeModel;
import com.valteno.client.model.MagmortarCannonModel;
import com.valteno.client.model.MagnezoneMagnetModel;
import com.valteno.client.model.ModelBounds;
import com.valteno.client.model.RelicSkullModel;
import com.valteno.client.model.SeviperDaggerModel;

import java.util.EnumMap;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Ground display fits: each model is scaled to a fixed extent and anchored at its bottom center.
 *
 * @see RelicFrameDisplays
 */
@Environment(EnvType.CLIENT)
public final class RelicGroundDisplays {
    @Environment(EnvType.CLIENT)
    public enum Kind { SKULL, STAFF, AXE, SHELL, DAGGER, MAGNET, SHIELD, CANNON }

    /**
     * prepare puts an entry for each of the eight kinds; a second run overwrites them rather than
     * clearing first.
     */
    private static final EnumMap<Kind, Matrix4f> FITS = new EnumMap<>(Kind.class);

    private RelicGroundDisplays() {}

    /** Measures the ground fit of every relic; the last argument of each fit is its largest extent. */
    public static void prepare(RelicSkullModel skull, BoneStaffModel staff, KleavorAxeModel axe,
                               BlastoiseShellModel shell, SeviperDaggerModel dagger,
                               MagnezoneMagnetModel magnet, BastiodonShieldModel shield,
                               MagmortarCannonModel cannon) {
        // The skull's pose is built inline here instead of coming from a model's inventory
        // transform.
        fit(Kind.SKULL, m -> {
            m.method_22907(class_7833.field_40716.rotationDegrees(-32f));
            m.method_22905(-1f, -1f, 1f);
        }, (m, v) -> skull.render(m, v, 0, 0, -1), 0.36f);
        // Mounted bone+skull.
        fit(Kind.STAFF, RelicFrameDisplays::staffInventory, (m, v) -> {
            // Repeats RelicFrameDisplays.drawStaff step for step so the ground fit measures the
            // same composite; a change to either must go to both.
            staff.render(m, v, 0, 0, -1);
            m.method_22903();
            RelicFrameDisplays.mountSkull(m);
            skull.render(m, v, 0, 0, -1);
            m.method_22909();
        }, 0.55f);
        fit(Kind.AXE, axe::applyInventoryTransform, (m, v) -> axe.render(m, v, 0, 0, -1), 0.48f);
        fit(Kind.SHELL, shell::applyInventoryTransform, (m, v) -> shell.render(m, v, 0, 0), 0.45f);
        fit(Kind.DAGGER, dagger::applyInventoryTransform, (m, v) -> dagger.render(m, v, 0, 0), 0.40f);
        fit(Kind.MAGNET, magnet::applyInventoryTransform, (m, v) -> magnet.render(m, v, 0, 0), 0.40f);
        fit(Kind.SHIELD, shield::inventory, (m, v) -> shield.render(m, v, 0, 0), 0.45f);
        fit(Kind.CANNON, cannon::inventory, (m, v) -> cannon.render(m, v, 0, 0), 0.50f);
    }

    private static void fit(Kind kind, Consumer<class_4587> transform, RelicFrameDisplays.Draw draw, float extent) {
        class_4587 pose = new class_4587();
        // Each kind is measured from the fresh stack's starting pose plus only its own transform.
        transform.accept(pose);
        ModelBounds b = new ModelBounds();
        draw.render(pose, b);
        // The largest of the three sides sets the scale; e.g. a model 1.2 tall, 0.6 wide and 0.4
        // deep with extent 0.36 gets scale 0.3, so it stands 0.36 tall.
        float scale = extent / Math.max(b.maxX - b.minX, Math.max(b.maxY - b.minY, b.maxZ - b.minZ));
        float y = 0.401f;
        // Read right to left: the pose, then the bounds moved so X and Z are centered and minY is
        // zero, then the scale, then the origin moved to (0.5, 0.401, 0.5), so the model rests on
        // y = 0.401.
        FITS.put(kind, new Matrix4f()
                .translation(0.5f, y, 0.5f)
                .scale(scale)
                .translate(-(b.minX + b.maxX) / 2f, -b.minY, -(b.minZ + b.maxZ) / 2f)
                .mul(pose.method_23760().method_23761()));
    }

    public static void apply(Kind kind, class_4587 m) {
        Matrix4f fit = FITS.get(kind);
        // Throws IllegalStateException until prepare has stored this kind.
        if (fit == null) throw new IllegalStateException("Ground models not prepared");
        m.method_34425(fit);
    }
}
