/*
 * Renders WaterShurikenEntity with WaterShurikenModel, rotating and shrinking it inside a pushed
 * matrix and then passing the untouched stack to the superclass render.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.RelicModelLayers;
import com.valteno.client.model.WaterShurikenModel;
import com.valteno.entity.WaterShurikenEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/** Renders a thrown shuriken as a spinning translucent blade. */
@Environment(EnvType.CLIENT)
public final class WaterShurikenEntityRenderer extends class_897<WaterShurikenEntity> {
    private static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_greninja.png");
    private final WaterShurikenModel model;

    public WaterShurikenEntityRenderer(class_5617.class_5618 context) {
        super(context);
        model = new WaterShurikenModel(context.method_32167(RelicModelLayers.SHURIKEN));
        // Sets the inherited field_4673 to .18 for every shuriken.
        field_4673 = .18F;
    }

    @Override
    public void method_3936(WaterShurikenEntity entity, float yaw, float tickDelta, class_4587 matrices,
                       class_4597 vertices, int light) {
        matrices.method_22903();
        // Sweep the blade around its hub and shrink it slightly.
        matrices.method_22907(class_7833.field_40716.rotationDegrees((entity.field_6012 + tickDelta) * 48));
        matrices.method_22905(.82f, .82f, .82f);
        model.render(matrices, vertices.getBuffer(class_1921.method_23580(TEXTURE)),
                light, class_4608.field_21444, 0xDFFFFFFF);
        matrices.method_22909();
        // Called after the pop, so the superclass renders with the entity's unrotated, unscaled
        // matrices.
        super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
    }

    @Override
    public class_2960 method_3931(WaterShurikenEntity entity) {
        return TEXTURE;
    }
}
