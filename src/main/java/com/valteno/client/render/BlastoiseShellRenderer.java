/*
 * Draws the shell model in two contexts: as worn armour it follows the wearer's body and jetpack
 * blend, and as an item it sits in a fixed rest pose placed by the frame, ground or inventory
 * transform. Both paths take the single shared model from RelicRenderCache and re-pose it before
 * drawing. Only the armour path hands the posed model and its matrices to ClientJetpack.capture.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.ClientJetpack;
import com.valteno.client.model.BlastoiseShellModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_811;
import net.minecraft.class_918;

/** Draws the Blastoise shell mesh both as worn chest armour and as an item (held, framed or on the ground). */
@Environment(EnvType.CLIENT)
public final class BlastoiseShellRenderer implements ArmorRenderer, BuiltinItemRendererRegistry.DynamicItemRenderer {

    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_blastoise.png");

    @Override
    public void render(class_4587 matrices, class_4597 vertices, class_1799 stack, class_1309 entity, class_1304 slot,
                       int light, class_572<class_1309> bipedModel) {
        // Only equipment slot field_6174 gets the shell; a call for any other slot draws nothing.
        if (slot != class_1304.field_6174) return;
        BlastoiseShellModel model = RelicRenderCache.shell();
        // The partial tick lets the animation time fall between whole ticks instead of stepping
        // once per tick.
        float partialTick = class_310.method_1551().method_60646().method_60637(false);
        model.setPose(ClientJetpack.blend(entity, partialTick), entity.field_6012 + partialTick);

        matrices.method_22903();
        // The biped part's transform goes on first so the shell follows that part's pose. The
        // model's own armour offset is then applied on top of it.
        bipedModel.field_3391.method_22703(matrices);
        model.applyArmorTransform(matrices);
        // The stack's method_7958 flag decides whether the consumer adds the glint layer.
        var consumer = class_918.method_27952(vertices, class_1921.method_25448(TEXTURE), stack.method_7958());
        model.render(matrices, consumer, light, class_4608.field_21444);
        // Hand the posed shell to the jetpack so its jets follow the same transform.
        ClientJetpack.capture(entity, model, matrices);
        matrices.method_22909();
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertices, int light, int overlay) {
        BlastoiseShellModel model = RelicRenderCache.shell();
        // An item has no wearer, so the shared model is reset to a zero blend and zero time before
        // drawing.
        model.setPose(0, 0);

        matrices.method_22903();
        // The frame and ground modes use their relic-specific placements; every other mode, held
        // or in a GUI, uses the model's inventory transform.
        if (mode == class_811.field_4319) {
            RelicFrameDisplays.apply(RelicFrameDisplays.Relic.SHELL, matrices);
        } else if (mode == class_811.field_4318) {
            RelicGroundDisplays.apply(RelicGroundDisplays.Kind.SHELL, matrices);
        } else {
            model.applyInventoryTransform(matrices);
        }

        model.render(matrices, class_918.method_23181(vertices, class_1921.method_23578(TEXTURE), true, stack.method_7958()),
                light, overlay);
        matrices.method_22909();
    }
}
