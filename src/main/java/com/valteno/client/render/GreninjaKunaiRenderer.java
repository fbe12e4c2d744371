/*
 * Renders the flying kunai entity and its item form, each with its own model instance. The entity
 * is turned by interpolated yaw and pitch, scaled, lowered when anchored, and lit with a
 * per-channel minimum light. The item form hides itself in the hand modes while the stack is
 * marked as in flight, and otherwise poses the model for the display mode with item glint when the
 * stack has one.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.GreninjaKunaiModel;
import com.valteno.entity.GreninjaKunaiEntity;
import com.valteno.registry.ModComponents;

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
import net.minecraft.class_918;

/**
 * Renders the thrown Kunai, turned to follow its yaw and pitch, and its item form through
 * {@link ItemRenderer}.
 */
@Environment(EnvType.CLIENT)
public final class GreninjaKunaiRenderer extends class_897<GreninjaKunaiEntity> {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_greninja_182.png");

    /**
     * Separate from the ItemRenderer's model, so the two paths never share model state.
     */
    private final GreninjaKunaiModel model = new GreninjaKunaiModel();

    public GreninjaKunaiRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.08F;
    }

    @Override public class_2960 method_3931(GreninjaKunaiEntity entity) { return TEXTURE; }

    @Override
    public void method_3936(GreninjaKunaiEntity entity, float entityYaw, float tickDelta,
                            class_4587 poseStack, class_4597 bufferSource, int light) {
        // Yaw is interpolated as an angle, while pitch is interpolated linearly.
        float yaw = class_3532.method_17821(tickDelta, entity.field_5982, entity.method_36454());
        float pitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());

        poseStack.method_22903();
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        // Pitching by 90 minus pitch stands the model along the flight direction. Pitch 0 tilts it
        // a full 90 degrees.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(90.0F - pitch));
        // The shadow radius of 0.08 set in the constructor is far smaller than the board's 0.6.
        poseStack.method_22905(0.6F, 0.6F, 0.6F);
        // The translation runs after rotation and scale, so it moves 0.75 scaled units, or 0.45
        // unscaled, along the model's rotated local axis.
        if (entity.anchored()) {
            // Anchored kunai sit lower.
            poseStack.method_22904(0.0D, -0.75D, 0.0D);
        }

        class_4588 consumer = bufferSource.getBuffer(class_1921.method_23576(TEXTURE));
        // Light floor so the blade stays visible in the dark.
        this.model.render(poseStack, consumer,
            Math.max(light & 0xFFFF, 10485920 & 0xFFFF) | Math.max(light >>> 16, 10485920 >>> 16) << 16,
            class_4608.field_21444, false);
        poseStack.method_22909();

        super.method_3936(entity, entityYaw, tickDelta, poseStack, bufferSource, light);
    }

    @Environment(EnvType.CLIENT)
    public static final class ItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
        private final GreninjaKunaiModel model = new GreninjaKunaiModel();

        @Override
        public void render(class_1799 stack, class_811 mode, class_4587 poseStack, class_4597 bufferSource,
                           int light, int overlay) {
            // While the kunai is in flight, the holding hands show nothing.
            if (mode.method_29998() || mode == class_811.field_4323 || mode == class_811.field_4320) {
                // The flight flag defaults to false when the stack lacks the component.
                if (stack.method_57825(ModComponents.KUNAI_IN_FLIGHT, false)) {
                    // Returning before the push leaves the stack balanced.
                    return;
                }
            }
            poseStack.method_22903();
            GreninjaKunaiModel.display(poseStack, mode);

            // Enchanted items get the item-layer glint.
            class_4588 consumer = class_918.method_23181(bufferSource,
                class_1921.method_23576(TEXTURE), true, stack.method_7958());
            // The last argument is true in the GUI mode or while RelicGuiContext is active. The
            // entity path always passes false.
            this.model.render(poseStack, consumer, light, overlay, mode == class_811.field_4317 || RelicGuiContext.active());
            poseStack.method_22909();
        }
    }
}
