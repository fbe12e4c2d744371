package com.valteno.client.render;

import com.valteno.combat.MagmortarCharge;
import com.valteno.entity.MagmortarFireballEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * Renders a flying {@link MagmortarFireballEntity}. For its first four ticks the ball is drawn
 * pulled back toward the thrower's recently rendered muzzle point.
 */
@Environment(EnvType.CLIENT)
public final class MagmortarFireballRenderer extends class_897<MagmortarFireballEntity> {
    public MagmortarFireballRenderer(class_5617.class_5618 context) {
        super(context);
        field_4673 = 0;
    }

    @Override
    public void method_3936(MagmortarFireballEntity ball, float yaw, float delta, class_4587 matrices,
                       class_4597 vertices, int light) {
        matrices.method_22903();
        // The four-tick window matches the cannon's muzzle cull, which keeps points no older than
        // four ticks.
        if (ball.field_6012 < 4 && ball.method_24921() != null) {
            class_243 muzzle = MagmortarCannonRenderer.recentMuzzle(ball.method_24921().method_5628(), ball.offHand());
            // Eases from the muzzle to the true position over the first four ticks
            if (muzzle != null && muzzle.method_1025(ball.method_19538()) < 16.0) {
                // The offset is the gap to the muzzle scaled by one minus age over four. For
                // example, at age 1 it is 0.75 of the gap and at age 4 it is none.
                class_243 lag = muzzle.method_1020(ball.method_30950(delta)).method_1021(1.0F - (ball.field_6012 + delta) / 4.0F);
                matrices.method_22904(lag.field_1352, lag.field_1351, lag.field_1350);
            }
        }
        FireBlastVisuals.ball(matrices, vertices, MagmortarCharge.radius(ball.power()), ball.field_6012 + delta);
        matrices.method_22909();
    }

    @Override
    public class_2960 method_3931(MagmortarFireballEntity entity) {
        return FireBlastVisuals.TEXTURE;
    }
}
