/*
 * Draws the board as an entity and as an item, both from one lazily built model shared through
 * model(). The entity path turns the model by interpolated yaw and then tilts it by the board's
 * drift, lean, thrust and charge. The item path picks a pose per display mode. Calling
 * invalidate() makes the next model() call build a fresh model for both paths.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.GholdengoBoardModel;
import com.valteno.entity.GholdengoBoardEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;

/** Renders the board entity and its item form with the same model. */
@Environment(EnvType.CLIENT)
public final class GholdengoBoardRenderer extends class_897<GholdengoBoardEntity> {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_gholdengo.png");

    /** Built lazily on first use. */
    private static GholdengoBoardModel cached;
    /**
     * Both the entity renderer and every ItemRenderer instance receive this same object.
     */
    public static GholdengoBoardModel model() {
        if (cached == null) cached = new GholdengoBoardModel();
        return cached;
    }

    /** Drops the cached model so the next use rebuilds it. */
    public static void invalidate() { cached = null; }

    public GholdengoBoardRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.6F;
    }

    @Override public class_2960 method_3931(GholdengoBoardEntity entity) { return TEXTURE; }

    /** Turns the board to its yaw, then tilts it by drift, lean, thrust and charge. */
    @Override
    public void method_3936(GholdengoBoardEntity board, float entityYaw, float tickDelta, class_4587 poseStack,
                            class_4597 bufferSource, int light) {
        poseStack.method_22903();
        // The yaw is interpolated as an angle between the previous and current value and
        // subtracted from 180.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0F - class_3532.method_17821(tickDelta, board.field_5982, board.method_36454())));
        // Drift adds its own turn: drift 0.5 turns the board a further -32.5 degrees.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(-board.drift(tickDelta) * 65F));
        // Roll combines lean and drift. For example, lean 1 with drift 0.5 gives -7 - 8 = -15
        // degrees.
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(-board.lean(tickDelta) * 7F - board.drift(tickDelta) * 16F));
        // Thrust pitches one way and charge the other, at 6 and 2.4 degrees per unit.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-board.thrust(tickDelta) * 6F + board.visuals().charge(tickDelta) * 2.4F));
        class_4588 consumer = bufferSource.getBuffer(class_1921.method_23578(TEXTURE));
        // The entity path always passes the default overlay, while the item path passes the
        // caller's overlay.
        model().render(poseStack, consumer, light, class_4608.field_21444);
        poseStack.method_22909();
        // Called after the pop, so the superclass receives the stack without the board's
        // rotations.
        super.method_3936(board, entityYaw, tickDelta, poseStack, bufferSource, light);
    }

    /** The item form: the same model, posed for each display mode. */
    @Environment(EnvType.CLIENT)
    public static final class ItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
        @Override
        public void render(class_1799 stack, class_811 mode, class_4587 poseStack, class_4597 bufferSource, int light, int overlay) {
            poseStack.method_22903();
            GholdengoBoardModel model = model();
            // Only the three modes listed get dedicated poses, and every other mode falls through
            // to the held pose.
            switch (mode) {
                case field_4317 -> model.inventory(poseStack);
                case field_4318 -> model.ground(poseStack);
                case field_4319 -> model.frame(poseStack);
                // The boolean is true only for the two modes it compares against.
                default -> model.held(poseStack, mode == class_811.field_4321 || mode == class_811.field_4323);
            }
            class_4588 consumer = bufferSource.getBuffer(class_1921.method_23578(TEXTURE));
            model.render(poseStack, consumer, light, overlay);
            poseStack.method_22909();
        }
    }
}
