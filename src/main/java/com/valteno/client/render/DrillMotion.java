/*
 * Holds one hand's rotor speed and angle, plus copies from the previous tick so rendering can
 * interpolate; tick runs once per game tick.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side rotor spin-up and rotation state for one hand. */
@Environment(EnvType.CLIENT)
public final class DrillMotion {
    public float speed;
    public float previousSpeed;
    public float angle;
    public float previousAngle;

    public void tick(boolean use, boolean wide) {
        previousSpeed = speed;
        previousAngle = angle;
        float target = use ? wide ? 1.15F : 1.0F : 0.0F;
        // Speed moves toward its target by at most 0.065 up or 0.075 down per tick, so from rest
        // it takes 16 ticks to reach 1.0.
        speed += java.lang.Math.clamp(target - speed, -0.075F, 0.065F);
        angle += speed * 1.6F;
        // Both angles drop by the same multiple of 2π, so they stay small without a jump in
        // interpolation.
        if (previousAngle > java.lang.Math.PI * 2000.0F) {
            previousAngle -= (float) (java.lang.Math.PI * 2000.0F);
            angle -= (float) (java.lang.Math.PI * 2000.0F);
        }
    }

    public float rotation(float delta) { return previousAngle + (angle - previousAngle) * delta; }
    public float power(float delta) { return previousSpeed + (speed - previousSpeed) * delta; }
}
