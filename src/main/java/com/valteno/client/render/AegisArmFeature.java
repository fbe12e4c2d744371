/*
 * For each hand holding the Aegislash shield item, works out which side of the player model that
 * hand is on, applies that arm part's transform, then hands off to AegisShieldRenderer.drawOnArm
 * with the player's slim-model flag.
 */
package com.valteno.client.render;

import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_8685;

/** Draws the Aegislash shield on each arm of the player model that holds it. */
@Environment(EnvType.CLIENT)
public final class AegisArmFeature extends class_3887<class_742, class_591<class_742>> {
    public AegisArmFeature(class_1007 renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light, class_742 player,
                            float limb, float amount, float delta, float age, float yaw, float pitch) {
        // Each hand is checked on its own, so a shield in both hands is drawn twice, once per arm.
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = player.method_5998(hand);
            if (!stack.method_31574(ModItems.AEGISLASH_SHIELD)) {
                continue;
            }
            // The hand equal to class_1268.field_5808 takes the player's method_6068 side, the
            // other hand takes the opposite through method_5928, and the result counts as left
            // when it equals class_1306.field_6182.
            boolean left = (hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928())
                    == class_1306.field_6182;
            // The method_22903 here is matched by method_22909 in the finally block, so one hand's
            // arm transform never carries into the next iteration, even when drawing throws.
            matrices.method_22903();
            try {
                (left ? method_17165().field_27433 : method_17165().field_3401).method_22703(matrices);
                AegisShieldRenderer.drawOnArm(matrices, buffers, light, stack, left,
                        player.method_52814().comp_1629() == class_8685.class_7920.field_41122);
            } finally {
                matrices.method_22909();
            }
        }
    }
}
