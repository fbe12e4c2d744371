/*
 * Wraps a skull part tree with head, jaw and snout children. Callers can set how far the jaw is
 * open on a 0–1 scale before rendering, and can ask for the mouth point. The mouth point is the
 * midpoint of two locator parts, one under the snout and one under the jaw. It is found by
 * replaying the parents' transforms on the caller's matrix stack, so calling setJawOpen first
 * moves the lower locator with the jaw.
 */
package com.valteno.client.model;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5607;
import net.minecraft.class_630;

import org.joml.Vector3f;

/** Marowak Alolan skull with an independently animated jaw. */
@Environment(EnvType.CLIENT)
public final class RelicSkullModel {
    private static final String GEO = "/assets/cobblemon_relics/models/reference/marowak_alolan.geo.json";

    private final class_630 root;
    private final class_630 jaw;
    private final class_630 head;
    private final class_630 snout;

    public RelicSkullModel(class_630 root) {
        this.root = root;
        head = root.method_32086("head");
        jaw = head.method_32086("jaw");
        snout = head.method_32086("snout");
    }

    public static class_5607 texturedModelData() {
        return BedrockGeometryLoader.load(
                GEO,
                Set.of("head", "jaw", "snout", "locator_jaw_upper", "locator_jaw_lower"));
    }

    public void setJawOpen(float value) {
        // Clamping to 0–1 means out-of-range input never opens the jaw past its limit.
        float open = class_3532.method_15363(value, 0.0F, 1.0F);
        // Smoothstep easing: 0.5 stays 0.5, while 0.25 becomes 0.15625, so motion eases in and out
        // at both ends.
        open = open * open * (3.0F - 2.0F * open);
        // At full open the jaw rotates 34 degrees, about 0.593 radians.
        jaw.field_3654 = open * (float) Math.toRadians(34.0D);
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        root.method_22699(matrices, vertices, light, overlay, color);
    }

    public Vector3f mouthPosition(class_4587 matrices) {
        matrices.method_22903();
        // The root and head transforms are applied first so both locators end up in the same
        // space.
        root.method_22703(matrices);
        head.method_22703(matrices);
        Vector3f upper = locatorPosition(matrices, snout, "locator_jaw_upper");
        Vector3f lower = locatorPosition(matrices, jaw, "locator_jaw_lower");
        matrices.method_22909();
        // add changes upper in place, and halving the sum gives the midpoint, expressed in
        // whatever space the caller's matrices already hold.
        return upper.add(lower).mul(0.5F);
    }

    private static Vector3f locatorPosition(class_4587 matrices, class_630 parent, String name) {
        matrices.method_22903();
        parent.method_22703(matrices);
        parent.method_32086(name).method_22703(matrices);
        // Transforming the origin yields the current matrix's translation, which is the locator's
        // pivot position.
        Vector3f position = matrices.method_23760().method_23761().transformPosition(new Vector3f());
        matrices.method_22909();
        return position;
    }
}
