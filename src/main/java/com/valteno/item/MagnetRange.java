/*
 * Converts a stored size scale into magnet reach: non-finite or non-positive scales become 1.0,
 * others are clamped to 0.01..64, then 48 times the scale is clamped to 24..128, so only scales
 * from 0.5 to about 2.67 change the result.
 */
package com.valteno.item;

import com.mojang.serialization.Codec;

public final class MagnetRange {
    public static final Codec<Float> SIZE_CODEC = Codec.floatRange(0.01F, 64.0F);
    public static final float DEFAULT_SCALE = 1.0F;
    public static final double BASE_RANGE = 48.0D;
    public static final double MIN_RANGE = 24.0D;
    public static final double MAX_RANGE = 128.0D;

    private MagnetRange() {
    }

    public static float sanitizeScale(float size) {
        return Float.isFinite(size) && size > 0.0F ? Math.clamp(size, 0.01F, 64.0F) : DEFAULT_SCALE;
    }

    public static double fromScale(float size) {
        return Math.clamp(BASE_RANGE * sanitizeScale(size), MIN_RANGE, MAX_RANGE);
    }
}
