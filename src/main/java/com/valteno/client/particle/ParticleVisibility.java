/*
 * allow reads the client's current world, particle setting and camera position, and passes them to
 * accepts. A particle passes only if it belongs to the world the client shows, lies within 128
 * blocks of the camera, and the setting is not field_18199. Under field_18198, a roll of 0..2 must
 * also be nonzero, which keeps two of three values. accepts reads no client state and takes the
 * roll as a parameter.
 */
package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4066;
import net.minecraft.class_638;

/** Shared visibility policy for client-owned visual particles. */
@Environment(EnvType.CLIENT)
public final class ParticleVisibility {
    public static final double MAX_DISTANCE = 128.0d;

    private ParticleVisibility() {
    }

    public static boolean allow(class_638 world, double x, double y, double z) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != world) {
            return false;
        }
        class_4066 mode = client.field_1690.method_42475().method_41753();
        // Squared distance is compared with 128 squared (16384), so no square root is needed.
        double distanceSquared = client.field_1773.method_19418().method_19326().method_1028(x, y, z);
        return accepts(distanceSquared, mode,
                mode == class_4066.field_18198 ? world.field_9229.method_43048(3) : 0);
    }

    public static boolean accepts(double distanceSquared, class_4066 mode, int reducedRoll) {
        // isFinite rejects NaN and infinite distances before the range check.
        return Double.isFinite(distanceSquared)
                && distanceSquared >= 0d
                && distanceSquared <= MAX_DISTANCE * MAX_DISTANCE
                && mode != class_4066.field_18199
                && (mode != class_4066.field_18198 || reducedRoll != 0);
    }
}
