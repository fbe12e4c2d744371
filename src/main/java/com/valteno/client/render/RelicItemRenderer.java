/*
 * Draws the skull, staff and axe relic items; any other stack draws nothing. render checks the
 * stack, poses matrices for the display mode and draws with models from RelicRenderCache: frame
 * and ground modes use the fits from RelicFrameDisplays and RelicGroundDisplays, other modes use
 * hand-tuned offset, turn and scale steps. For the staff, one owner from StaffMouthTracker drives
 * a trembling pose and the jaw opening, and receives the skull's mouth position after drawing.
 * Every branch runs between the method_22903 at the start of render and the method_22909 at its
 * end.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.KleavorAxeModel;
import com.valteno.item.KleavorAxeItem;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class RelicItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
        /**
         * MAROWAK_TEXTURE serves the skull in both the skull and staff items; BONE_TEXTURE serves
         * only the staff model.
         */
        private static final class_2960 MAROWAK_TEXTURE = ValteNo.id("textures/model/cobblemon_marowak_alolan.png");
        private static final class_2960 BONE_TEXTURE = ValteNo.id("textures/model/cobblemon_marowak_bone.png");
        private static final class_2960 AXE_TEXTURE = ValteNo.id("textures/model/cobblemon_kleavor.png");

        public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                           class_4597 vertices, int light, int overlay) {
            matrices.method_22903();
            if (mode == class_811.field_4319 || mode == class_811.field_4318) {
                // Touches the cache so the models exist before the frame and ground fits are used.
                RelicRenderCache.skull();
            }
            // Skull and staff are matched against their ModItems entries, the axe by its item
            // class, so any KleavorAxeItem takes the axe branch.
            if (stack.method_31574(ModItems.ALOLAN_MAROWAK_SKULL)) {
                transformSkull(mode, matrices);
                renderSkull(matrices, vertices, light, 0f);
            } else if (stack.method_31574(ModItems.ALOLAN_MAROWAK_STAFF)) {
                transformStaff(mode, matrices);
                // One owner drives both the tremble and the jaw.
                var owner = StaffMouthTracker.activeOwner(stack, mode);
                // A null owner leaves the tremble off and the jaw at 0; otherwise the jaw is
                // owner.method_6048() plus the method_60637 value, over 6, with bounds 0 and 1,
                // e.g. 3.5 gives about 0.58 and 6 or more gives 1.
                applyStaffTremble(owner, mode, matrices);
                // The jaw opens over the first six ticks of use.
                float jaw = owner == null ? 0f : class_3532.method_15363(
                        (owner.method_6048() + class_310.method_1551().method_60646().method_60637(false))
                                / 6f, 0f, 1f);
                // The staff is drawn before the mount steps below, so only the skull is offset,
                // turned and scaled.
                RelicRenderCache.staff().render(matrices, vertices.getBuffer(class_1921.method_23576(BONE_TEXTURE)), light, class_4608.field_21444, -1);
                matrices.method_22903();
                // These three steps match RelicFrameDisplays.mountSkull (9/16 = 0.5625, 90°,
                // 0.72), so the held skull sits where the frame and ground fits measured it.
                matrices.method_22904(0, 0, -9.0 / 16.0);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(90F));
                matrices.method_22905(0.72F, 0.72F, 0.72F);
                // renderSkull sets the jaw on the cached skull before every draw, and the plain
                // skull item passes 0, so a staff's open jaw does not carry over.
                renderSkull(matrices, vertices, light, jaw);
                // Held staffs record where the skull's mouth ends up.
                if (owner != null) StaffMouthTracker.capture(
                        owner,
                        mode,
                        RelicRenderCache.skull().mouthPosition(matrices)
                );
                // The capture above has to stay before this call, which closes the bracket opened
                // before the mount steps.
                matrices.method_22909();
            } else if (stack.method_7909() instanceof KleavorAxeItem) {
                // Left-hand modes are field_4321 and field_4323; they take rightAxe, and all other
                // modes take leftAxe.
                boolean leftHand = isLeftHandMode(mode);
                KleavorAxeModel model = leftHand ? RelicRenderCache.rightAxe() : RelicRenderCache.leftAxe();
                // Frame and ground use the shared fits, GUI the model's inventory transform;
                // hand views are positioned in transformAxe.
                if (mode == class_811.field_4319) {
                    RelicFrameDisplays.apply(RelicFrameDisplays.Relic.AXE, matrices);
                } else if (mode == class_811.field_4318) {
                    RelicGroundDisplays.apply(RelicGroundDisplays.Kind.AXE, matrices);
                } else if (mode == class_811.field_4317) {
                    // The inventory view uses only the model's own transform, skipping
                    // transformAxe.
                    model.applyInventoryTransform(matrices);
                } else {
                    transformAxe(mode, matrices, leftHand);
                }
                model.render(matrices, vertices.getBuffer(class_1921.method_23578(AXE_TEXTURE)), light, class_4608.field_21444, -1);
            }
            matrices.method_22909();
        }

        private static void renderSkull(class_4587 matrices, class_4597 vertices, int light, float jawOpen) {
            RelicRenderCache.skull().setJawOpen(jawOpen);
            RelicRenderCache.skull().render(matrices, vertices.getBuffer(class_1921.method_23576(MAROWAK_TEXTURE)), light, class_4608.field_21444, -1);
        }

        private static void applyStaffTremble(class_1309 owner,
                                              class_811 mode, class_4587 matrices) {
            class_310 client = class_310.method_1551();
            // heldView is true for method_29998 modes and for field_4320 and field_4323.
            boolean heldView = mode.method_29998()
                    || mode == class_811.field_4320
                    || mode == class_811.field_4323;
            // Only held views of an active user tremble.
            if (owner == null || !heldView) return;
            // E.g. a method_6048() of 10 with a method_60637 value of 0.25 gives age 10.25.
            float age = owner.method_6048() + client.method_60646().method_60637(false);
            // Ramps in over the first four ticks of use.
            float tremble = class_3532.method_15363(owner.method_6048() / 4f, 0f, 1f);
            // fast and slow are method_15374 of age at rates 2.85 and 5.15, slow with a 0.8 shift;
            // the field_40718 turn below uses their difference.
            float fast = class_3532.method_15374(age * 2.85f);
            float slow = class_3532.method_15374(age * 5.15f + 0.8f);
            // amp is 1 for method_29998 modes and 0.72 for field_4320 and field_4323; with a
            // method_6048() of 2, tremble is 2 / 4 = 0.5, so every angle below is scaled by 0.5 ×
            // amp.
            float amp = mode.method_29998() ? 1f : 0.72f;
            // Rotate about a pivot near the mounted skull.
            matrices.method_22904(0.0, 0.3, -9.0 / 16.0);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(slow * 0.55f * tremble * amp));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(fast * 0.75f * tremble * amp));
            matrices.method_22907(class_7833.field_40718.rotationDegrees((fast - slow) * 0.55f * tremble * amp));
            // Undoes the pivot offset exactly, so the turns swing the staff about (0, 0.3, −9/16)
            // without moving it; the two offsets must change together.
            matrices.method_22904(0.0, -0.3, 9.0 / 16.0);
        }

        private static void transformSkull(class_811 mode, class_4587 matrices) {
            // Frame and ground return at once, as their fits already include placement and scale.
            if (mode == class_811.field_4318) {
                RelicGroundDisplays.apply(RelicGroundDisplays.Kind.SKULL, matrices);
                return;
            }
            if (mode == class_811.field_4319) {
                RelicFrameDisplays.apply(RelicFrameDisplays.Relic.SKULL, matrices);
                return;
            }
            // Every other mode starts from (0.5, 0.42, 0.5), then gets its own turn and a scale
            // that is negative on X and Y.
            matrices.method_22904(0.5, 0.42, 0.5);
            if (mode == class_811.field_4317) {
                // Inventory composition.
                matrices.method_22907(class_7833.field_40714.rotationDegrees(14f));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(142f));
                matrices.method_22905(-1.02f, -1.02f, 1.02f);
            } else if (mode.method_29998()) {
                matrices.method_22904(0, 0.02, -0.08);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-28f));
                matrices.method_22905(-0.52f, -0.52f, 0.52f);
            } else if (mode == class_811.field_4318) {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-32f));
                matrices.method_22905(-0.36f, -0.36f, 0.36f);
            } else if (mode == class_811.field_4320 || mode == class_811.field_4323) {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-32f));
                matrices.method_22905(-0.5f, -0.5f, 0.5f);
            } else {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-32f));
                matrices.method_22905(-0.9f, -0.9f, 0.9f);
            }
        }

        private static void transformStaff(class_811 mode, class_4587 matrices) {
            if (mode == class_811.field_4318) {
                RelicGroundDisplays.apply(RelicGroundDisplays.Kind.STAFF, matrices);
            } else if (mode == class_811.field_4319) {
                RelicFrameDisplays.apply(RelicFrameDisplays.Relic.STAFF, matrices);
            } else if (mode == class_811.field_4317) {
                // Inventory uses the measured staff fit.
                RelicRenderCache.staff();
                RelicFrameDisplays.staffInventory(matrices);
            } else if (mode.method_29998()) {
                // left is true only for field_4321, which tilts +10° on field_40718 instead of
                // −10°.
                boolean left = mode == class_811.field_4321;
                matrices.method_22904(0.5, 0.32, 0.47);
                matrices.method_22907(class_7833.field_40718.rotationDegrees(left ? 10f : -10f));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(90f));
                matrices.method_22905(-0.68f, -0.68f, 0.68f);
            } else if (mode == class_811.field_4320 || mode == class_811.field_4323) {
                matrices.method_22904(0.5, 0.33, 0.5);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(90f));
                matrices.method_22905(-0.64f, -0.64f, 0.64f);
            } else {
                // Other modes add a −8° tilt on field_40718 to the field_4320 and field_4323 pose.
                matrices.method_22904(0.5, 0.33, 0.5);
                matrices.method_22907(class_7833.field_40718.rotationDegrees(-8f));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(90f));
                matrices.method_22905(-0.64f, -0.64f, 0.64f);
            }
        }

        private static void transformAxe(class_811 mode, class_4587 matrices, boolean leftHand) {
            // side mirrors the field_40718 turn: −118° for right-hand modes, +118° for left.
            float side = leftHand ? -1f : 1f;
            if (mode.method_29998()) {
                matrices.method_22904(0.5, 0.5, 0.5);
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -118f));
                matrices.method_22905(-0.48f, -0.48f, 0.48f);
            } else if (mode == class_811.field_4320 || mode == class_811.field_4323) {
                matrices.method_22904(0.5, 0.5, 0.5);
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -118f));
                matrices.method_22905(-0.38f, -0.38f, 0.38f);
                Vector3f grip = KleavorAxeModel.gripPosition(leftHand);
                // The −grip shift acts on model space before the scale and turn, so the grip point
                // lands on the (0.5, 0.5, 0.5) pivot.
                matrices.method_46416(-grip.x, -grip.y, -grip.z);
            } else {
                // Other modes sit lower at 0.42 with the smallest scale, 0.32.
                matrices.method_22904(0.5, 0.42, 0.5);
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -118f));
                matrices.method_22905(-0.32f, -0.32f, 0.32f);
            }
        }

        private static boolean isLeftHandMode(class_811 mode) {
            return mode == class_811.field_4321
                    || mode == class_811.field_4323;
        }
}
