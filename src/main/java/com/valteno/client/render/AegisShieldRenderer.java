/*
 * Draws the Aegislash shield model in several settings: as a spinning thrown entity, through a
 * dynamic item renderer for each display mode, and on the player's arm, either from the arm
 * feature or in first person, where it also draws the posed bare arm and sleeve. Every path shares
 * one lazily created AegislashShieldModel and draws it in two passes on TEXTURE: renderSolid into
 * one class_1921 layer and renderPlanes into another. The first-person path borrows the player
 * model's arm and sleeve parts, overrides their transforms and visibility for the pose, and puts
 * them back in a finally block.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.AegisClient;
import com.valteno.client.model.AegislashShieldModel;
import com.valteno.entity.AegisShieldEntity;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_918;

/** Renders the Aegislash shield as a thrown entity, as a held item and on the player's arm. */
@Environment(EnvType.CLIENT)
public final class AegisShieldRenderer extends class_897<AegisShieldEntity> {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_aegislash.png");
    /**
     * Created on first call to model() and then reused by every path; after invalidate() the next
     * model() call builds a fresh one.
     */
    private static AegislashShieldModel cached;

    public static AegislashShieldModel model() {
        if (cached == null) {
            cached = new AegislashShieldModel();
        }
        return cached;
    }

    public static void invalidate() {
        cached = null;
    }

    public static void drawOnArm(class_4587 matrices, class_4597 buffers, int light,
                                 class_1799 stack, boolean left, boolean slim) {
        // Paired with method_22909 in the finally block, so the onArm placement never reaches the
        // caller even when drawing throws.
        matrices.method_22903();
        try {
            model().onArm(matrices, left, slim);
            class_4588 buffer = class_918.method_29711(
                    buffers,
                    class_1921.method_23578(TEXTURE),
                    false,
                    stack.method_7958());
            model().renderSolid(matrices, buffer, light, class_4608.field_21444);
            class_4588 planes = class_918.method_29711(
                    buffers,
                    class_1921.method_23576(TEXTURE),
                    false,
                    stack.method_7958());
            // Only this path passes true as the sixth renderPlanes argument; the entity renderer
            // and the item renderer pass false there.
            model().renderPlanes(matrices, planes, light, class_4608.field_21444,
                    RelicGuiContext.active(), true, slim);
        } finally {
            matrices.method_22909();
        }
    }

    /** Draws the posed first-person arm and, while it is still held, the shield on it. */
    public static void firstPerson(class_742 player, class_1268 hand,
                                   class_1799 stack, float delta, float equip,
                                   class_4587 matrices,
                                   class_4597 buffers, int light) {
        // Returns without drawing anything unless this player's renderer is a class_1007, because
        // the arm and sleeve parts come from its model.
        class_897<? super class_742> renderer = class_310.method_1551().method_1561().method_3953(player);
        if (!(renderer instanceof class_1007 playerRenderer)) {
            return;
        }
        class_630 arm;
        class_630 sleeve;
        {
            class_591<class_742> playerModel = playerRenderer.method_4038();
            // Same side rule as AegisArmFeature: the field_5808 hand uses the player's method_6068
            // side, the other hand the opposite one.
            boolean left = (hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928())
                    == class_1306.field_6182;
            arm = left ? playerModel.field_27433 : playerModel.field_3401;
            sleeve = left ? playerModel.field_3484 : playerModel.field_3486;
            // The parts are fields of the renderer's model, so their transforms and visibility are
            // saved here and written back in the finally block; without that the pose changes
            // would stay on the model.
            class_5603 armTransform = arm.method_32084();
            class_5603 sleeveTransform = sleeve.method_32084();
            boolean armVisible = arm.field_3665;
            boolean sleeveVisible = sleeve.field_3665;
            matrices.method_22903();
            try {
                AegisArmPoses.firstPerson(matrices, left, equip, AegisClient.block(player, hand, delta),
                        AegisClient.pose(player, hand, delta));
                // Parts are reset to class_5603.field_27701 and forced visible so that only the
                // matrices set by AegisArmPoses.firstPerson place them, whatever state earlier
                // rendering left.
                arm.method_32085(class_5603.field_27701);
                sleeve.method_32085(class_5603.field_27701);
                sleeve.field_3665 = true;
                arm.field_3665 = true;
                // While method_5767 is true the arm and sleeve are skipped, but the shield below
                // is still drawn.
                if (!player.method_5767()) {
                    class_2960 skin = player.method_52814().comp_1626();
                    arm.method_22698(matrices, buffers.getBuffer(class_1921.method_23572(skin)), light,
                            class_4608.field_21444);
                    // The sleeve is drawn only when method_7348 is true for that side's part:
                    // field_7568 for the left arm, field_7570 for the right.
                    if (player.method_7348(left ? class_1664.field_7568 : class_1664.field_7570)) {
                        sleeve.method_22698(matrices, buffers.getBuffer(class_1921.method_23580(skin)), light,
                                class_4608.field_21444);
                    }
                }
                // Draw the shield only while it is still held in this hand.
                if (stack.method_31574(ModItems.AEGISLASH_SHIELD)
                        && player.method_5998(hand).method_31574(ModItems.AEGISLASH_SHIELD)) {
                    drawOnArm(matrices, buffers, light, stack, left,
                            player.method_52814().comp_1629() == class_8685.class_7920.field_41122);
                }
            } finally {
                arm.method_32085(armTransform);
                sleeve.method_32085(sleeveTransform);
                arm.field_3665 = armVisible;
                sleeve.field_3665 = sleeveVisible;
                matrices.method_22909();
            }
        }
    }

    public AegisShieldRenderer(class_5617.class_5618 context) {
        super(context);
        field_4673 = 0.3f;
    }

    @Override
    public class_2960 method_3931(AegisShieldEntity entity) {
        return TEXTURE;
    }

    @Override
    public void method_3936(AegisShieldEntity entity, float yaw, float delta,
                            class_4587 matrices,
                            class_4597 buffers, int light) {
        matrices.method_22903();
        // The spin uses field_6012 plus the partial tick at 42 degrees per tick: age 10 with delta
        // 0.5 gives 441 degrees.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        matrices.method_22907(class_7833.field_40718.rotationDegrees((entity.field_6012 + delta) * 42.0f));
        matrices.method_22905(0.57f, 0.57f, 0.57f);
        model().renderSolid(matrices, buffers.getBuffer(class_1921.method_23578(TEXTURE)), light,
                class_4608.field_21444);
        model().renderPlanes(matrices, buffers.getBuffer(class_1921.method_23576(TEXTURE)), light,
                class_4608.field_21444, false, false, false);
        // Pairs with the method_22903 above and runs before super.method_3936, so the base call
        // does not get the rotations or the 0.57 scale.
        matrices.method_22909();
        super.method_3936(entity, yaw, delta, matrices, buffers, light);
    }

    @Environment(EnvType.CLIENT)
    public static final class ItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
        public void render(class_1799 stack, class_811 mode,
                           class_4587 matrices,
                           class_4597 buffers, int light, int overlay) {
            AegislashShieldModel model = model();
            matrices.method_22903();
            // Modes field_4317, field_4318 and field_4319 each get a fixed placement; any other
            // mode goes to held, with mode.method_29998() and whether the mode is field_4321 or
            // field_4323.
            switch (mode) {
                case field_4317 -> model.inventory(matrices);
                case field_4318 -> model.ground(matrices);
                case field_4319 -> model.frame(matrices);
                default -> model.held(matrices, mode.method_29998(),
                        mode == class_811.field_4321 || mode == class_811.field_4323);
            }
            model.renderSolid(matrices, class_918.method_29711(
                            buffers, class_1921.method_23578(TEXTURE), false, stack.method_7958()),
                    light, overlay);
            // The GUI flag is on for mode field_4317 or while RelicGuiContext is active; the arm
            // and slim flags stay false here.
            model.renderPlanes(matrices, class_918.method_29711(
                            buffers, class_1921.method_23576(TEXTURE), false, stack.method_7958()),
                    light, overlay, mode == class_811.field_4317 || RelicGuiContext.active(), false, false);
            matrices.method_22909();
        }
    }
}
