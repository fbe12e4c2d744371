/*
 * Eases the drill loop volume toward 0.035 + 0.23 × speed, closing 22% of the gap each tick;
 * silent() reports a volume below 0.003.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class DrillSoundProfile {
    public static final float PITCH = 0.88F;
    private float volume;

    public void tick(float rotor) {
        float speed = java.lang.Math.clamp(rotor, 0.0F, 1.15F);
        float target = speed > 0.001F ? 0.035F + 0.23F * speed : 0.0F;
        volume += (target - volume) * 0.22F;
    }

    public float pitch() { return PITCH; }
    public float volume() { return volume; }
    public boolean silent() { return volume < 0.003F; }
}
