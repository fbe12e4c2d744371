package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Pixel helpers for the dagger's venom animation. */
@Environment(EnvType.CLIENT)
public final class DaggerVenomPixels {

    public static final int FRAMES = 10;
    public static final int PASSIVE_FPS = 12;

    private DaggerVenomPixels() {}

    /** Reddish opaque pixels inside the venom region of the texture. */
    public static boolean mask(int x, int y, int argb) {
        int r = argb >>> 16 & 0xFF;
        int g = argb >>> 8 & 0xFF;
        int b = argb & 0xFF;
        // Matches only pixels with x from 111 to 126 and y from 105 to 126 that are not fully
        // transparent. Red must exceed green by 40% and blue by 20%.
        return x >= 111 && x < 127 && y >= 105 && y < 127
                && argb >>> 24 > 0 && r > g * 1.4f && r > b * 1.2f;
    }

    public static int frame(double ticks) {
        // 12 frames per second at 20 ticks per second. ticks wraps every 200, which is 120 frames
        // and a multiple of 10, so the cycle stays seamless.
        return Math.floorMod((int) Math.floor(ticks % 200.0 * PASSIVE_FPS / 20.0), FRAMES);
    }

    /** Offsets the frame for every 8 rows so the bands animate out of phase. */
    public static int bubbleFrame(int frame, int atlasY) {
        // Each 8-row band runs 3 frames ahead of the band above it. For example, atlasY 113 adds
        // 3.
        return Math.floorMod(frame + (atlasY - 105) / 8 * 3, FRAMES);
    }

    /** Blends dark purple -> violet -> purple over progress 0..1, as RGB. */
    public static int tint(float progress) {
        float t = Math.clamp(progress, 0.0f, 1.0f);
        int a = t < 0.5f ? 0x6E00AC : 0xA900FF;
        int b = t < 0.5f ? 0xA900FF : 0x7F00C7;
        // Two linear halves, each stretched over a full 0 to 1 blend.
        return mix(a, b, t < 0.5f ? t * 2.0f : (t - 0.5f) * 2.0f);
    }

    /** Tints the base pixel purple and lays the bubble pixel over it as foam, keeping the base alpha. */
    public static int coat(int base, int bubble, int frame) {
        int r = base >>> 16 & 0xFF, g = base >>> 8 & 0xFF, b = base & 0xFF;
        // Frame 0 maps to progress 0 and frame 9 maps to progress 1.
        int purple = tint(frame / 9.0f);
        // The shade runs from 0.4 to 1.0 with the base pixel's brightest channel, so texture
        // detail survives the tint.
        float shade = 0.4f + 0.6f * Math.max(r, Math.max(g, b)) / 255.0f;
        int pigment = Math.round((purple >>> 16 & 0xFF) * shade) << 16
                | Math.round((purple >>> 8 & 0xFF) * shade) << 8
                | Math.round((purple & 0xFF) * shade);
        int film = mix(base, pigment, 0.72f);
        float opacity = (bubble >>> 24) / 255.0f;
        float light = ((bubble >>> 16 & 0xFF) + (bubble >>> 8 & 0xFF)
                + (bubble & 0xFF)) / 765.0f;
        int foam = mix(purple, 0xE6BEFF, 0.38f + 0.5f * light);
        // Alpha always comes from base. Foam covers at most 83% even when the bubble pixel is
        // fully opaque.
        return (base & ~0xFFFFFF) | mix(film, foam, opacity * 0.83f);
    }

    /**
     * Returns RGB only with alpha zero, so callers must add alpha back.
     */
    private static int mix(int a, int b, float t) {
        int r = Math.round((a >>> 16 & 0xFF) * (1.0f - t) + (b >>> 16 & 0xFF) * t);
        int g = Math.round((a >>> 8 & 0xFF) * (1.0f - t) + (b >>> 8 & 0xFF) * t);
        int blue = Math.round((a & 0xFF) * (1.0f - t) + (b & 0xFF) * t);
        return r << 16 | g << 8 | blue;
    }

    /** Swaps the red and blue channels. */
    public static int swapRedBlue(int pixel) {
        // Keeps the alpha and green channels in place.
        return pixel & 0xFF00FF00 | (pixel & 0xFF) << 16 | pixel >>> 16 & 0xFF;
    }
}
