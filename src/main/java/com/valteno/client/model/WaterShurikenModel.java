/*
 * Builds a model from the Bedrock geometry file named by GEO, keeping only the hand_shuriken_left
 * bone, and draws it. render forwards the matrix stack, vertex consumer, light, overlay and packed
 * color to the root part in one call.
 */
package com.valteno.client.model;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5607;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public final class WaterShurikenModel {
    private static final String GEO = "/assets/cobblemon_relics/models/reference/greninja.geo.json";

    /**
     * Set once by the constructor; render applies no transform of its own before drawing it.
     */
    private final class_630 root;

    public WaterShurikenModel(class_630 root) {
        this.root = root;
    }

    public static class_5607 texturedModelData() {
        return BedrockGeometryLoader.load(GEO, Set.of("hand_shuriken_left"));
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        root.method_22699(matrices, vertices, light, overlay, color);
    }
}
