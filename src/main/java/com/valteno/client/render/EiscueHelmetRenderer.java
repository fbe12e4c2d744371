/*
 * Draws the helmet model with one texture in two passes, a solid layer and then a plane layer,
 * both when worn and in item display modes. The worn path renders only while
 * IceFaceProtection.ready holds for the stack at the wearer's world time. It animates the model
 * from the entity's age and limb value, then applies the head transform from the context model.
 * After each worn draw the model is put back into the fixed idle pose, so item renders start from
 * the same state.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.armor.IceFaceProtection;
import com.valteno.client.model.EiscueHelmetModel;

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

/** Renders the Eiscue helmet both as worn armour and as an item. */
@Environment(EnvType.CLIENT)
public final class EiscueHelmetRenderer implements ArmorRenderer,
        BuiltinItemRendererRegistry.DynamicItemRenderer {
    private static final class_2960 TEXTURE =
            ValteNo.id("textures/model/cobblemon_eiscue.png");

    private static void draw(EiscueHelmetModel model, class_4587 m, class_4597 v,
            class_1799 stack, int light, int overlay, boolean gui) {
        model.renderSolid(m, class_918.method_27952(
                v, class_1921.method_23578(TEXTURE), stack.method_7958()), light, overlay);
        model.renderPlanes(m, class_918.method_27952(
                v, class_1921.method_23576(TEXTURE), stack.method_7958()), light, overlay, gui);
    }

    @Override
    public void render(class_4587 m, class_4597 v, class_1799 stack, class_1309 wearer,
            class_1304 slot, int light, class_572<class_1309> context) {
        // Only the head slot draws, and nothing draws while the protection is not ready.
        if (slot != class_1304.field_6169
                || !IceFaceProtection.ready(stack, wearer.method_37908().method_8510())) return;
        EiscueHelmetModel model = RelicRenderCache.iceHelmet();
        m.method_22903();
        float delta = class_310.method_1551().method_60646().method_60637(false);
        model.animate(wearer.field_6012 + delta, wearer.field_42108.method_48570(delta), true);
        // Applies the context's head part transform, which is also the part animateArm-style code
        // aims from, so the helmet follows head rotation.
        context.field_3398.method_22703(m);
        EiscueHelmetModel.armor(m);
        draw(model, m, v, stack, light, class_4608.field_21444, RelicGuiContext.active());
        m.method_22909();
        // Puts the model back into the same idle pose the item path uses, because RelicRenderCache
        // may hand the same model to both paths.
        model.animate(20.0F, 0, false);
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 m, class_4597 v,
            int light, int overlay) {
        EiscueHelmetModel model = RelicRenderCache.iceHelmet();
        m.method_22903();
        model.animate(20.0F, 0, false);
        if (mode == class_811.field_4317) model.inventory(m);
        else if (mode == class_811.field_4318) model.ground(m);
        else if (mode == class_811.field_4319) model.frame(m);
        else EiscueHelmetModel.hand(m);
        // The plane pass is told it is in a GUI in the inventory mode or whenever RelicGuiContext
        // is active.
        draw(model, m, v, stack, light, overlay, mode == class_811.field_4317
                || RelicGuiContext.active());
        m.method_22909();
    }
}
