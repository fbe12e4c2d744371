/*
 * Wraps a part tree loaded from the marowak_alolan geometry, limited to the bones "bone" and
 * "bone_end", and renders it with a caller-chosen colour.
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
public final class BoneStaffModel {
    private static final String GEO = "/assets/cobblemon_relics/models/reference/marowak_alolan.geo.json";

    private final class_630 root;

    public BoneStaffModel(class_630 root) {
        this.root = root;
    }

    public static class_5607 texturedModelData() {
        return BedrockGeometryLoader.load(GEO, Set.of("bone", "bone_end"));
    }

    /**
     * color is passed straight to the part render, unlike the other models here, which use a fixed
     * white.
     */
    public void render(class_4587 matrices, class_4588 consumer, int light, int overlay, int color) {
        root.method_22699(matrices, consumer, light, overlay, color);
    }
}
