package com.valteno.client.render;

import com.valteno.client.KunaiClient;
import com.valteno.client.model.GreninjaKunaiModel;
import com.valteno.registry.ModComponents;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_804;
import net.minecraft.class_918;

import org.joml.Vector3f;

/** Draws the Kunai held in first person, including the throw animation. */
@Environment(EnvType.CLIENT)
public final class KunaiHandRenderer {
    /**
     * One model instance serves every first-person draw.
     */
    private static final GreninjaKunaiModel KUNAI = new GreninjaKunaiModel();

    /** Display transform for the right hand. */
    private static final class_804 RIGHT =
        new class_804(new Vector3f(0F, -90F, 25F), new Vector3f(1.13F, 3.2F, 1.13F).div(16F), new Vector3f(0.68F));

    /** Mirrored for the left hand. */
    private static final class_804 LEFT =
        new class_804(new Vector3f(0F, 90F, -25F), new Vector3f(1.13F, 3.2F, 1.13F).div(16F), new Vector3f(0.68F));

    private KunaiHandRenderer() {}

    /** Where the grip lands at rest, measured through the same pose used for rendering. */
    private static final Vector3f RIGHT_GRIP = calculateGrip(false);
    private static final Vector3f LEFT_GRIP = calculateGrip(true);

    private static Vector3f calculateGrip(boolean left) {
        class_4587 calibration = new class_4587();
        // Swing 0 and equip 0 define the rest pose. A fresh stack makes the result a position in
        // pose space only.
        pose(calibration, left, 0F, 0F);
        return calibration.method_23760().method_23761().transformPosition(GreninjaKunaiModel.grip());
    }

    /** The grip position at rest; the throw animation pivots around it. */
    public static Vector3f restGrip(boolean left) {
        // Returns a copy, so callers can change it without altering the cached grip.
        return new Vector3f(left ? LEFT_GRIP : RIGHT_GRIP);
    }

    /**
     * @param swing the hand swing, {@code 0}–{@code 1}.
     * @param equip {@code 0}–{@code 1}: lowers the weapon out of view on equip.
     */
    public static void pose(class_4587 matrices, boolean left, float swing, float equip) {
        // side mirrors the x offsets and the side-dependent rotations for the left hand.
        int side = left ? -1 : 1;
        float swingRoot = class_3532.method_15355(swing);

        matrices.method_46416(
            side * -0.4F * class_3532.method_15374(swingRoot * 3.1415927F),
            0.2F * class_3532.method_15374(swingRoot * 2F * 3.1415927F),
            -0.2F * class_3532.method_15374(swing * 3.1415927F)
        );
        // Equip lowers the weapon by up to 0.6: y goes from -0.52 at equip 0 to -1.12 at equip 1.
        matrices.method_46416(side * 0.56F, -0.52F - 0.6F * equip, -0.9F);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45F - 20F * class_3532.method_15374(swing * swing * 3.1415927F))));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -20F * class_3532.method_15374(swingRoot * 3.1415927F)));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-80F * class_3532.method_15374(swingRoot * 3.1415927F)));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45F));

        // The item's own display transform, mirrored for the left hand.
        (left ? LEFT : RIGHT).method_23075(left, matrices);

        matrices.method_22904(-0.25D, -0.25D, 0D);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(-45F));
        matrices.method_22905(0.8F, 0.8F, 0.8F);
        // Moves the model's grip point to the hand.
        Vector3f grip = GreninjaKunaiModel.grip();
        // Applied last, so the model's grip point ends at the origin the earlier steps placed;
        // calculateGrip measures where that lands.
        matrices.method_46416(-grip.x, -grip.y, -grip.z);
    }

    /** Draws the held Kunai, or nothing while it is away in flight. */
    public static void render(class_742 player, class_1268 hand, float tickDelta, float swingProgress, float equipProgress,
                              class_1799 stack, class_4587 matrices, class_4597 buffers, int light) {
        boolean inFlight = stack.method_57825(ModComponents.KUNAI_IN_FLIGHT, false);
        KunaiClient.Visual clip = KunaiClient.visual(player, hand, tickDelta);
        // Hidden while in flight, except during the short departure right after a release.
        if (!KunaiThrowAnimation.visible(inFlight, clip.age())) return;

        // The main hand follows the player's main arm, and the off hand takes the opposite arm.
        boolean left = (hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928()) == class_1306.field_6182;
        matrices.method_22903();
        // try/finally keeps the push and pop balanced if rendering throws.
        try {
            // The throw offset wraps the whole held pose, pivoting around the rest grip that
            // pose() produces.
            KunaiThrowAnimation.firstPerson(matrices, left, clip.power(), clip.age());
            // While gesturing, the hand swing is forced to 0 so it does not stack on the throw,
            // and the rest grip measured at swing 0 still holds.
            pose(matrices, left, clip.gesturing() ? 0F : swingProgress, equipProgress);
            KUNAI.render(matrices,
                class_918.method_23181(buffers, class_1921.method_23576(GreninjaKunaiRenderer.TEXTURE), true, stack.method_7958()),
                light, class_4608.field_21444, false);
        } finally {
            matrices.method_22909();
        }
    }
}
