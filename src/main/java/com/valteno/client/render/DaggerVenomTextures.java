/*
 * Registers a client resource reload listener that, on each reload, reads the dagger texture and a
 * strip of bubble tiles, then builds DaggerVenomPixels.FRAMES coated copies of the dagger under
 * fixed dynamic ids. For each pixel, DaggerVenomPixels works on a 128 by 128 grid to decide
 * whether the pixel is coated, which bubble tile to sample and how to blend it. current() picks a
 * frame from world time plus the partial tick. It returns the plain dagger texture whenever loaded
 * is false, and loaded is cleared at the start of every reload and set only after all frames are
 * built.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;

import java.io.IOException;
import java.io.InputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/** Builds animated Toxic-coated frames of the Seviper dagger texture on every resource reload. */
@Environment(EnvType.CLIENT)
public final class DaggerVenomTextures implements SimpleSynchronousResourceReloadListener {
    private static final class_2960 BUBBLES = ValteNo.id("textures/particle/dagger_toxic_bubbles.png");
    private static final class_2960[] FRAMES = new class_2960[DaggerVenomPixels.FRAMES];
    /**
     * Written by the reload and read by current() at render time; it stays false while frames are
     * missing or only partly built.
     */
    private static boolean loaded;

    static {
        // Each index has a fixed id, so every reload registers its frames under the same ids.
        for (int i = 0; i < FRAMES.length; i++) FRAMES[i] = ValteNo.id("dynamic/seviper_venom/" + i);
    }

    public static void initialize() {
        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new DaggerVenomTextures());
    }

    @Override public class_2960 getFabricId() { return ValteNo.id("dagger_venom_textures"); }

    @Override
    public void method_14491(class_3300 manager) {
        class_1060 textures = class_310.method_1551().method_1531();
        // Cleared first so current() keeps returning the plain texture if anything below throws.
        loaded = false;
        for (class_2960 id : FRAMES) textures.method_4615(id);
        try (InputStream src = manager.getResourceOrThrow(SeviperDaggerRenderer.TEXTURE).method_14482();
             InputStream bubbles = manager.getResourceOrThrow(BUBBLES).method_14482();
             class_1011 base = class_1011.method_4309(src);
             class_1011 effect = class_1011.method_4309(bubbles)) {
            int w = base.method_4307(), h = base.method_4323(), tile = effect.method_4323();
            // The bubble strip must be exactly FRAMES square tiles placed side by side; for
            // example, 16-pixel tiles with FRAMES at 8 need a strip 128 wide. The dagger itself
            // may be at most 512 pixels in each direction.
            if (w > 512 || h > 512 || tile < 1 || effect.method_4307() != tile * DaggerVenomPixels.FRAMES)
                throw new IOException("Unsupported dagger/Poison animation dimensions");
            for (int f = 0; f < FRAMES.length; f++) {
                class_1011 pixels = new class_1011(w, h, false);
                // If a runtime error happens before the image is handed to the texture manager, it
                // is closed here and the error is rethrown to the outer handler.
                try {
                for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                    // Red and blue are swapped before the DaggerVenomPixels helpers see a value
                    // and swapped back after coat, so those helpers work on ARGB values.
                    int original = base.method_4315(x, y), argb = DaggerVenomPixels.swapRedBlue(original);
                    // u and v map any texture size onto the 128 grid; with w at 32, x of 5 gives u
                    // of 20.
                    int u = x * 128 / w, v = y * 128 / h;
                    if (DaggerVenomPixels.mask(u, v, argb)) {
                        int frame = DaggerVenomPixels.bubbleFrame(f, v);
                        // Samples an 8-unit repeating pattern inside the chosen tile frame; with u
                        // at 115 and 16-pixel tiles, (115 - 111) % 8 * 16 / 8 gives 8, the middle
                        // column of that tile.
                        int bx = frame * tile + (u - 111) % 8 * tile / 8;
                        int by = (v - 105) % 8 * tile / 8;
                        int bubble = DaggerVenomPixels.swapRedBlue(effect.method_4315(bx, by));
                        original = DaggerVenomPixels.swapRedBlue(DaggerVenomPixels.coat(argb, bubble, f));
                    }
                    pixels.method_4305(x, y, original);
                }
                textures.method_4616(FRAMES[f], new class_1043(pixels));
                } catch (RuntimeException e) { pixels.close(); throw e; }
            }
            loaded = true;
        } catch (IOException | RuntimeException e) {
            // On failure, every frame id gets the same call as at the start and loaded stays
            // false, so current() serves the original texture.
            for (class_2960 id : FRAMES) textures.method_4615(id);
            ValteNo.LOGGER.warn("Unable to prepare dagger Toxic coating; using original texture", e);
        }
    }

    public static class_2960 current() {
        if (!loaded) return SeviperDaggerRenderer.TEXTURE;
        class_310 client = class_310.method_1551();
        // With no world the time is 0; otherwise the partial tick is added to world time so frames
        // advance smoothly between ticks.
        double ticks = client.field_1687 == null ? 0 : client.field_1687.method_8510()
                + client.method_60646().method_60637(false);
        return FRAMES[DaggerVenomPixels.frame(ticks)];
    }
}
