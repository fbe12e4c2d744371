/*
 * Builds and keeps one matrix per relic that fits its model into an item frame, plus one matrix
 * for the staff's inventory view. prepare must run first: it draws each model into a ModelBounds
 * to measure it, turns the bounds into a Fit, and stores the frame fits in FITS and the inventory
 * fit in staffInventory. Later render passes call apply or staffInventory, which only hand the
 * stored matrix to method_34425 on the caller's pose, after a depth offset for invisible frames.
 * framePose, mountSkull and drawStaff supply the orientations used while measuring, and mountSkull
 * is also used by RelicGroundDisplays.
 */
package com.valteno.client.render;

import com.valteno.client.model.BlastoiseShellModel;
import com.valteno.client.model.BoneStaffModel;
import com.valteno.client.model.KleavorAxeModel;
import com.valteno.client.model.MagnezoneMagnetModel;
import com.valteno.client.model.ModelBounds;
import com.valteno.client.model.RelicSkullModel;
import com.valteno.client.model.SeviperDaggerModel;

import java.util.EnumMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class RelicFrameDisplays {
    public static final float SURFACE_GAP = 0.00025f;

    private RelicFrameDisplays() {
    }

    /** Draws one model into the given vertex consumer. */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Draw {
        /**
         * Implementations receive either a real class_4588 or a ModelBounds; fit draws each model
         * nine times and relies on every call producing the same geometry.
         */
        void render(class_4587 matrices, class_4588 vertices);
    }

    @Environment(EnvType.CLIENT)
    public enum Relic {
        SKULL, STAFF, AXE, SHELL, DAGGER, MAGNET
    }

    /**
     * Filled only by prepare and emptied at its start; apply throws IllegalStateException for any
     * relic missing here.
     */
    private static final EnumMap<Relic, Fit> FITS = new EnumMap<>(Relic.class);
    /**
     * Set only by prepare, so staffInventory(class_4587) needs prepare to have run;
     * RelicGroundDisplays.prepare also uses it as the staff's transform.
     */
    private static Fit staffInventory;

    /**
     * Measures all frame fits and the staff's inventory fit, with the skull jaw closed and the
     * shell pose reset first.
     */
    public static void prepare(RelicSkullModel skull, BoneStaffModel staff, KleavorAxeModel axe,
                               BlastoiseShellModel shell, SeviperDaggerModel dagger,
                               MagnezoneMagnetModel magnet) {
        // Clearing first means a second prepare keeps no fit from an earlier run.
        FITS.clear();
        // Jaw and shell pose are fixed before measuring because the bounds depend on them; both
        // the skull fit and the staff composite, which draws the skull, are measured with the
        // closed jaw.
        skull.setJawOpen(0f);
        shell.setPose(0f, 0f);
        // relativeSize 0.70 gives the skull a reach of 0.6 × 0.70 = 0.42 from the frame center
        // instead of 0.6.
        FITS.put(Relic.SKULL, fit(framePose(Relic.SKULL), (m, v) -> skull.render(m, v, 0, 0, -1), 0.70f));
        FITS.put(Relic.STAFF, fit(framePose(Relic.STAFF), (m, v) -> drawStaff(skull, staff, m, v)));

        // Staff in its inventory orientation; its bounds become the measured GUI fit.
        class_4587 staffPose = new class_4587();
        // The three turns and the X/Y flip go onto staffPose before any drawing, so staffBounds
        // holds the composite's extent in the inventory orientation.
        staffPose.method_22907(class_7833.field_40716.rotationDegrees(142f));
        staffPose.method_22907(class_7833.field_40718.rotationDegrees(-18f));
        staffPose.method_22907(class_7833.field_40714.rotationDegrees(90f));
        staffPose.method_22905(-1f, -1f, 1f);
        ModelBounds staffBounds = new ModelBounds();
        drawStaff(skull, staff, staffPose, staffBounds);
        // The larger of width and height is scaled to 0.86; e.g. bounds 2.0 wide and 1.0 tall give
        // guiScale 0.43, so the staff spans 0.07 to 0.93 across the unit square.
        float guiScale = 0.86f / Math.max(
                staffBounds.maxX - staffBounds.minX,
                staffBounds.maxY - staffBounds.minY
        );
        // Read right to left: staffPose first, then the bounds center moved to the origin, then
        // the scale, then the origin moved to (0.5, 0.5, 0.5), so the measured box ends up
        // centered in the unit cube.
        Matrix4f gui = new Matrix4f()
                .translation(0.5f, 0.5f, 0.5f)
                .scale(guiScale)
                .translate(
                        -(staffBounds.minX + staffBounds.maxX) / 2f,
                        -(staffBounds.minY + staffBounds.maxY) / 2f,
                        -(staffBounds.minZ + staffBounds.maxZ) / 2f
                )
                .mul(staffPose.method_23760().method_23761());
        staffInventory = new Fit(gui);

        FITS.put(Relic.AXE, fit(framePose(Relic.AXE), (m, v) -> axe.render(m, v, 0, 0, -1)));
        FITS.put(Relic.SHELL, fit(framePose(Relic.SHELL), (m, v) -> shell.render(m, v, 0, 0)));
        FITS.put(Relic.DAGGER, fit(framePose(Relic.DAGGER), (m, v) -> dagger.render(m, v, 0, 0)));
        FITS.put(Relic.MAGNET, fit(framePose(Relic.MAGNET), (m, v) -> magnet.render(m, v, 0, 0)));
    }

    /** Per-relic canonical frame orientation. */
    public static class_4587 framePose(Relic relic) {
        // A new class_4587 is returned on every call; STAFF uses the same 90° field_40714 turn and
        // X/Y flip that end the inventory pose in prepare.
        class_4587 pose = new class_4587();
        switch (relic) {
            case SKULL -> pose.method_22905(-1f, -1f, 1f);
            case STAFF -> {
                pose.method_22907(class_7833.field_40714.rotationDegrees(90f));
                pose.method_22905(-1f, -1f, 1f);
            }
            case AXE -> {
                pose.method_22907(class_7833.field_40716.rotationDegrees(180f));
                pose.method_22907(class_7833.field_40718.rotationDegrees(90f));
            }
            case SHELL -> {
                pose.method_22907(class_7833.field_40716.rotationDegrees(180f));
                pose.method_22905(1f, -1f, 1f);
            }
            case DAGGER -> pose.method_22907(class_7833.field_40716.rotationDegrees(-90f));
            case MAGNET -> {
                pose.method_22907(class_7833.field_40716.rotationDegrees(180f));
                pose.method_22907(class_7833.field_40714.rotationDegrees(90f));
            }
        }
        return pose;
    }

    /** Places the skull where it sits mounted on the staff. */
    public static void mountSkull(class_4587 m) {
        // Offsets by 0.5625 (9/16) on Z, then turns and scales to 0.72; RelicItemRenderer repeats
        // these three values inline for the held staff, so a change here must be matched there.
        m.method_22904(0.0, 0.0, -0.5625);
        m.method_22907(class_7833.field_40714.rotationDegrees(90f));
        m.method_22905(0.72f, 0.72f, 0.72f);
    }

    /**
     * Staff + mounted skull as one draw, so {@code fit} measures and normalizes the COMPOSITE.
     * Staff first, then the skull.
     */
    public static void drawStaff(RelicSkullModel skull, BoneStaffModel staff, class_4587 m, class_4588 v) {
        // The staff is drawn before mountSkull changes m, so only the skull gets the mounted
        // offset, turn and scale, and those steps sit between method_22903 and method_22909.
        staff.render(m, v, 0, 0, -1);
        m.method_22903();
        mountSkull(m);
        skull.render(m, v, 0, 0, -1);
        m.method_22909();
    }

    public static void staffInventory(class_4587 m) {
        staffInventory.apply(m);
    }

    public static Fit fit(class_4587 pose, Draw draw) {
        // Full 0.6 budget, used by every relic except the skull.
        return fit(pose, draw, 1f);
    }

    /** @param relativeSize scales the 0.6 budget relative to the other relics. */
    public static Fit fit(class_4587 pose, Draw draw, float relativeSize) {
        // This first draw in the plain pose supplies the center for the turns and the Z depth for
        // the final matrix.
        ModelBounds b = new ModelBounds();
        draw.render(pose, b);
        float centerX = (b.minX + b.maxX) / 2f;
        float centerY = (b.minY + b.maxY) / 2f;
        float maxRadius = 0f;
        // Largest X/Y reach over eight 45° turns about the center, so every frame rotation fits.
        for (int turn = 0; turn < 8; turn++) {
            // Each turn gets a fresh stack: the pose comes first, then the center moves to the
            // origin, then the turn, so the extents in r are distances from the center.
            class_4587 rotated = new class_4587();
            rotated.method_22907(class_7833.field_40718.rotationDegrees(turn * 45));
            rotated.method_46416(-centerX, -centerY, 0f);
            rotated.method_34425(pose.method_23760().method_23761());
            ModelBounds r = new ModelBounds();
            draw.render(rotated, r);
            // Only X and Y count; a model whose widest turn reaches 0.5 on either axis gets
            // maxRadius 0.5.
            maxRadius = Math.max(maxRadius, Math.max(
                    Math.max(Math.abs(r.minX), Math.abs(r.maxX)),
                    Math.max(Math.abs(r.minY), Math.abs(r.maxY))
            ));
        }
        // A zero, infinite or NaN reach leaves no usable divisor for the scale, so the fit is
        // refused.
        if (!Float.isFinite(maxRadius) || maxRadius <= 0f) {
            throw new IllegalStateException("Empty frame model");
        }
        // E.g. maxRadius 0.5 with relativeSize 1 gives scale 1.2, so the farthest X or Y reach
        // over the eight turns lands 0.6 from the center at 0.5.
        float scale = 0.60f * relativeSize / maxRadius;
        // Centered on X/Y; the maxZ surface is anchored at the frame depth.
        Matrix4f matrix = new Matrix4f()
                .translation(0.5f, 0.5f, 0.562f)
                .scale(scale)
                .translate(
                        -(b.minX + b.maxX) / 2f,
                        -(b.minY + b.maxY) / 2f,
                        -b.maxZ
                )
                .mul(pose.method_23760().method_23761());
        // The model's maxZ face ends at depth 0.562 for every relic, with Z scaled by the same
        // factor as X and Y.
        return new Fit(matrix);
    }

    public static void apply(Relic relic, class_4587 matrices) {
        Fit fit = FITS.get(relic);
        if (fit == null) {
            throw new IllegalStateException("Frame models not prepared: " + relic);
        }
        applyFrameFit(fit, matrices);
    }

    /** Shared tail of every frame path: invisible-frame offset, then the fit. */
    public static void applyFrameFit(Fit fit, class_4587 matrices) {
        // The 0.0625 (1/16) Z offset comes before the fit, so it is not scaled by it.
        if (ItemFrameRenderContext.invisible()) {
            matrices.method_22904(0.0, 0.0, -0.0625);
        }
        fit.apply(matrices);
    }

    @Environment(EnvType.CLIENT)
    public record Fit(Matrix4f position) {
        public void apply(class_4587 matrices) {
            // The stored matrix is composed onto whatever matrices already holds; Fit itself never
            // writes to position.
            matrices.method_34425(position);
        }
    }
}
