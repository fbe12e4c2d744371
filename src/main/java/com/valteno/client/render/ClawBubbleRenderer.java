package com.valteno.client.render;

import com.valteno.claw.ClawMode;
import com.valteno.entity.ClawBubbleEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * Draws a claw bubble entity as a ClawVisuals bubble. The bubble's radius comes from the entity's
 * power, and its animation time is age plus partial tick. Culling uses the entity box grown by
 * that same radius. field_4673 is zeroed in the constructor.
 */
@Environment(EnvType.CLIENT)
public final class ClawBubbleRenderer extends class_897<ClawBubbleEntity> {
    public ClawBubbleRenderer(class_5617.class_5618 context) {
        super(context);
        field_4673 = 0;
    }

    @Override
    public class_2960 method_3931(ClawBubbleEntity entity) {
        return ClawVisuals.BUBBLE;
    }

    @Override
    public void method_3936(ClawBubbleEntity entity, float yaw, float partialTick, class_4587 matrices,
                            class_4597 buffers, int light) {
        matrices.method_22903();
        // The rotation from field_4676 is applied before drawing, so the bubble geometry is laid
        // out in that orientation.
        matrices.method_22907(field_4676.method_24197());
        ClawVisuals.bubble(matrices, buffers, ClawMode.bubbleRadius(entity.power()),
                entity.field_6012 + partialTick, light);
        matrices.method_22909();
    }

    // The entity's box is smaller than the drawn bubble, so cull against the bubble's radius instead.
    @Override
    public boolean method_3933(ClawBubbleEntity entity, class_4604 frustum, double cx, double cy, double cz) {
        // Both checks must pass: the distance test at the camera position and the frustum test on
        // the expanded box.
        return entity.method_5727(cx, cy, cz)
                && frustum.method_23093(entity.method_5829().method_1014(ClawMode.bubbleRadius(entity.power())));
    }
}
