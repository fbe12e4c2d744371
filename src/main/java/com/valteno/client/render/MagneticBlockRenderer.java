/*
 * Draws the block state held by a magnetic block entity through the block renderer, then hands off
 * to the base entity renderer with the matrix stack already restored.
 */
package com.valteno.client.render;

import com.valteno.entity.MagneticBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_776;
import net.minecraft.class_897;

/**
 * Client renderer for {@link MagneticBlockEntity}: draws the entity's block state centred on the
 * entity.
 */
@Environment(EnvType.CLIENT)
public final class MagneticBlockRenderer extends class_897<MagneticBlockEntity> {
    private final class_776 blocks;

    public MagneticBlockRenderer(class_5617.class_5618 context) {
        super(context);
        blocks = context.method_43337();
        // Shadow radius of half a block.
        field_4673 = 0.5f;
    }

    @Override
    public void method_3936(MagneticBlockEntity entity, float yaw, float delta, class_4587 matrices,
                       class_4597 vertices, int light) {
        matrices.method_22903();
        // The block model spans 0 to 1 from its corner, so shifting x and z by half centres it on
        // the entity while its base stays at the entity's y.
        matrices.method_22904(-0.5, 0, -0.5);
        blocks.method_3353(entity.blockState(), matrices, vertices, light, class_4608.field_21444);
        matrices.method_22909();
        // Runs after the pop so the base renderer sees the unshifted matrices.
        super.method_3936(entity, yaw, delta, matrices, vertices, light);
    }

    @Override
    public class_2960 method_3931(MagneticBlockEntity entity) {
        return class_1059.field_5275;
    }
}
