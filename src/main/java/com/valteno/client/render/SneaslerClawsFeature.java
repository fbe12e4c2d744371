/*
 * Render feature that draws claws on both arms of the world model for entities
 * SneaslerCombat.ready accepts. For each side it saves the matrices state, applies that arm part's
 * transform, and passes drawing to SneaslerClawsRenderer.drawOnWorldArm.
 */
package com.valteno.client.render;

import com.valteno.combat.SneaslerCombat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class SneaslerClawsFeature extends class_3887<class_742, class_591<class_742>> {
    public SneaslerClawsFeature(class_1007 context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light,
                            class_742 entity, float limbSwing, float limbSwingAmount,
                            float tickDelta, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!SneaslerCombat.ready(entity)) {
            return;
        }

        // i = 0 draws on field_3401 as the right side, i = 1 on field_27433 as the left.
        for (int i = 0; i < 2; i++) {
            boolean left = i == 1;


            // Paired with method_22909 in finally, so the saved state is restored even if drawing
            // throws. This keeps the second arm and later features from inheriting the first arm's
            // transform.
            matrices.method_22903();
            try {
                (left ? method_17165().field_27433 : method_17165().field_3401)
                        .method_22703(matrices);
                SneaslerClawsRenderer.drawOnWorldArm(left, matrices, buffers, light);
            } finally {
                matrices.method_22909();
            }
        }
    }
}
