/*
 * Renders a model part tree at a requested radius. The constructor runs the part once through
 * ModelBounds with a fresh matrix stack to find its source extent. render tilts the model, spins
 * it by age, and scales it so that this extent maps to the given radius.
 */
package com.valteno.client.model;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/** Pyro Ball model normalized from its measured source radius. */
@Environment(EnvType.CLIENT)
public final class PyroballModel {
    private final class_630 root;
    private final float sourceRadius;

    public PyroballModel(class_630 root) {
        this.root = root;
        ModelBounds bounds = new ModelBounds();
        root.method_22699(new class_4587(), bounds, 0, 0, -1);
        // Takes the larger absolute X bound times √3, the corner distance of a cube with that
        // half-width; e.g. X bounds −4..4 give about 6.93.
        sourceRadius = (float) Math.sqrt(3.0) * Math.max(Math.abs(bounds.minX), Math.abs(bounds.maxX));
        // A NaN, infinite or zero extent would make the render scale meaningless, so construction
        // fails instead.
        if (!Float.isFinite(sourceRadius) || sourceRadius <= 0.0F) {
            throw new IllegalStateException("Invalid Pyro Ball geometry");
        }
    }

    public static class_5607 texturedModelData() {
        return BedrockGeometryLoader.load(
                "/assets/cobblemon_relics/models/reference/cinderace.geo.json",
                Set.of("pyroball2"));
    }

    public void render(class_4587 matrices, class_4588 vertices, float radius, float age) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(25.0F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(12.5F));
        // Spins 35.25 degrees per unit of age, applied inside the two fixed tilts pushed before
        // it.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(age * 35.25F));
        // Example: radius 0.5 with a sourceRadius of 6.93 scales by about 0.072.
        float scale = radius / sourceRadius;
        matrices.method_22905(scale, scale, scale);
        root.method_22699(matrices, vertices, 15728880, class_4608.field_21444, -1);
        // Popping to match the push leaves the caller's stack unchanged.
        matrices.method_22909();
    }
}
