/*
 * Builds recoloured heart textures on each client resource reload and draws them in place of
 * matching heart sprites. On reload it releases the previous textures and reads each poisoned
 * heart image in VARIANTS. It then runs every pixel through purple and registers the result under
 * its own id together with its size. draw maps a heart sprite id to a variant and draws the
 * prepared texture, returning false when the sprite does not match or no texture was built.
 */
package com.valteno.client.hud;

import com.valteno.ValteNo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.minecraft.class_332;

import org.slf4j.LoggerFactory;

/** Procedurally recolours the vanilla poisoned heart textures purple. */
@Environment(EnvType.CLIENT)
public final class ToxicHearts implements SimpleSynchronousResourceReloadListener {
    public static final List<String> VARIANTS = List.of("full", "full_blinking", "half", "half_blinking",
            "hardcore_full", "hardcore_full_blinking", "hardcore_half", "hardcore_half_blinking");

    @Environment(EnvType.CLIENT)
    private record Heart(class_2960 texture, int width, int height) {}

    /**
     * Filled only during reloads; a variant whose image failed to load is absent, so draw returns
     * false for it.
     */
    private static final Map<String, Heart> HEARTS = new HashMap<>();

    public static void initialize() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new ToxicHearts());
    }

    @Override
    public class_2960 getFabricId() {
        return ValteNo.id("toxic_hearts");
    }

    @Override
    public void method_14491(class_3300 manager) {
        class_1060 textures = class_310.method_1551().method_1531();
        // Textures from the previous reload are handed back to the texture manager before the map
        // is cleared, so repeated reloads do not leave old entries registered.
        HEARTS.values().forEach(heart -> textures.method_4615(heart.texture));
        HEARTS.clear();
        for (String variant : VARIANTS) {
            class_2960 source = class_2960.method_60656("textures/gui/sprites/hud/heart/poisoned_" + variant + ".png");
            try (InputStream stream = manager.getResourceOrThrow(source).method_14482()) {
                class_1011 image = class_1011.method_4309(stream);
                for (int y = 0; y < image.method_4323(); y++)
                    for (int x = 0; x < image.method_4307(); x++)
                        image.method_4305(x, y, purple(image.method_4315(x, y)));
                class_2960 id = ValteNo.id("dynamic/toxic_heart/" + variant);
                // The size is kept with the id because draw needs it as both the source region and
                // the texture size.
                int width = image.method_4307(), height = image.method_4323();
                textures.method_4616(id, new class_1043(image));
                HEARTS.put(variant, new Heart(id, width, height));
            } catch (IOException error) {
                LoggerFactory.getLogger("ValteNo")
                        .warn("Unable to prepare Toxic heart {}", source, error);
            }
        }
    }

    /**
     * Alpha is in the top byte and red in the low byte. Transparent and grey pixels pass through
     * unchanged. Other pixels keep their max and min channels: blue becomes the max, and red and
     * green land 78% and 30% of the way from min to max. E.g. r 200, g 40, b 40 gives chroma 160
     * and returns r 164, g 88, b 200.
     */
    public static int purple(int abgr) {
        int r = abgr & 0xFF, g = abgr >>> 8 & 0xFF, b = abgr >>> 16 & 0xFF;
        if (abgr >>> 24 == 0 || r == g && g == b) return abgr;
        int value = Math.max(r, Math.max(g, b)), low = Math.min(r, Math.min(g, b));
        int chroma = value - low;
        r = low + chroma * 78 / 100;
        g = low + chroma * 30 / 100;
        b = value;
        return (abgr & 0xFF000000) | b << 16 | g << 8 | r;
    }

    public static String variant(class_2960 sprite) {
        // Returns null for anything outside the minecraft namespace's hud/heart/ folder.
        if (!sprite.method_12836().equals("minecraft") || !sprite.method_12832().startsWith("hud/heart/")) return null;
        String name = sprite.method_12832().substring("hud/heart/".length());
        // Strips at most one prefix, so plain and prefixed names map to the same variant; e.g.
        // withered_half and half both give half.
        for (String prefix : List.of("poisoned_", "withered_", "frozen_")) {
            if (name.startsWith(prefix)) {
                name = name.substring(prefix.length());
                break;
            }
        }
        return VARIANTS.contains(name) ? name : null;
    }

    public static boolean draw(class_332 context, class_2960 sprite, int x, int y, int width, int height) {
        String key = variant(sprite);
        Heart heart = key == null ? null : HEARTS.get(key);
        if (heart == null) return false;
        // Uses the whole prepared texture as the source and scales it into the requested width and
        // height.
        context.method_25293(heart.texture, x, y, width, height, 0.0F, 0.0F, heart.width, heart.height, heart.width, heart.height);
        return true;
    }
}
