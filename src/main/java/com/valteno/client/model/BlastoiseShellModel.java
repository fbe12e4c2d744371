/*
 * Builds a client-side Blastoise shell from Bedrock geometry, poses its side housings and cannons
 * from a deployment amount and an age, and supplies armor and inventory transforms plus each
 * cannon locator's world-space point and aim. The constructor walks the part chain torso, shell,
 * fold, housing, cannon, locator for each side and stores each cannon's loaded pose. It then poses
 * at zero and renders once into a ModelBounds to fix the inventory matrix. Call setPose before
 * render or nozzle, because both read the current part angles; nozzle walks the same chain that
 * rendering applies.
 */
package com.valteno.client.model;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5603;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class BlastoiseShellModel {
    private static final String GEO = "/assets/cobblemon_relics/models/reference/blastoise.geo.json";
    /**
     * Passed as the geometry set; texturedModelData copies it and adds "torso", so torso appears
     * in the hierarchy set but not in the geometry set.
     */
    private static final Set<String> GEOMETRY = Set.of(
            "shell", "shell_lip", "shell_lip_fold_left", "shell_lip_fold_right",
            "shell_fold_left", "shell_fold_right", "shell_cannon_left", "shell_cannon_right",
            "cannon_left", "cannon_right", "locator_cannon_left", "locator_cannon_right");
    public static final float ARMOR_SCALE = 0.3F;

    private final class_630 root, torso, shell;
    /**
     * Index 0 holds the left side and index 1 the right, matching the side names built in the
     * constructor.
     */
    private final class_630[] folds = new class_630[2], housings = new class_630[2], cannons = new class_630[2], locators = new class_630[2];
    /**
     * Holds each cannon's pose as loaded, so setPose can reset from it before adding its offset;
     * without the reset, the +3 would build up on every call.
     */
    private final class_5603[] cannonRest = new class_5603[2];
    private final Matrix4f inventoryTransform;

    public BlastoiseShellModel(class_630 root) {
        this.root = root;
        torso = root.method_32086("torso");
        shell = torso.method_32086("shell");
        for (int i = 0; i < 2; i++) {
            String side = i == 0 ? "left" : "right";
            folds[i] = shell.method_32086("shell_fold_" + side);
            housings[i] = folds[i].method_32086("shell_cannon_" + side);
            cannons[i] = housings[i].method_32086("cannon_" + side);
            locators[i] = cannons[i].method_32086("locator_cannon_" + side);
            cannonRest[i] = cannons[i].method_32084();
        }
        // Measures the inventory bounds at deployment 0: no torso sway and the housings at their
        // closed pitch.
        setPose(0, 0);
        class_4587 inventoryPose = new class_4587();
        inventoryPose.method_22907(class_7833.field_40714.rotationDegrees(12.0F));
        inventoryPose.method_22907(class_7833.field_40716.rotationDegrees(-28.0F));
        inventoryPose.method_22905(1.0F, -1.0F, 1.0F);
        ModelBounds bounds = new ModelBounds();
        render(inventoryPose, bounds, 0, 0);
        // If the posed bounds are 2.0 wide and 1.5 tall, scale = 0.84 / 2.0 = 0.42, so the larger
        // of width and height fills 0.84 of the unit slot.
        float scale = 0.84F / Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        // Vertices get the inventory pose first, then are moved so the bounds' midpoint sits at
        // the origin, then scaled, then shifted to the slot centre at 0.5.
        inventoryTransform = new Matrix4f()
                .translation(0.5F, 0.5F, 0.5F)
                .scale(scale)
                .translate(-(bounds.minX + bounds.maxX) / 2, -(bounds.minY + bounds.maxY) / 2, -(bounds.minZ + bounds.maxZ) / 2)
                .mul(inventoryPose.method_23760().method_23761());
    }

    public static class_5607 texturedModelData() {
        Set<String> hierarchy = new HashSet<>(GEOMETRY);
        hierarchy.add("torso");
        return BedrockGeometryLoader.load(GEO, hierarchy, GEOMETRY);
    }

    public void setPose(float deployment, float ageInTicks) {
        float amount = class_3532.method_15363(deployment, 0, 1);
        // Pitch and roll are sines a quarter cycle apart, each peaking at 0.3 degrees times
        // amount, with a 4-tick period (360 / 90); at amount 0 the torso stays still.
        torso.field_3654 = (float) Math.toRadians(Math.sin(Math.toRadians(ageInTicks * 90 - 90)) * 0.3 * amount);
        torso.field_3674 = (float) Math.toRadians(Math.sin(Math.toRadians(ageInTicks * 90)) * 0.3 * amount);
        for (int i = 0; i < 2; i++) {
            // Housing pitch comes from the clamped amount and the end values -30 and 75 degrees,
            // converted to radians.
            housings[i].field_3654 = (float) Math.toRadians(class_3532.method_48781(amount, -30, 75));
            // Cancels the fold's roll in step with amount until amount reaches 0.8: at 0.4 half of
            // it is cancelled (0.4 / 0.8), and from 0.8 upward all of it.
            housings[i].field_3674 = -folds[i].field_3674 * Math.min(1, amount / 0.8F);
            // Resets from the stored rest pose each call, then pushes the z pivot 3 units so the
            // offset never compounds.
            cannons[i].method_32085(cannonRest[i]);
            cannons[i].field_3655 += 3;
        }
    }

    public void applyArmorTransform(class_4587 matrices) {
        matrices.method_22904(0, 0.6, 0.125);
        matrices.method_22905(ARMOR_SCALE, ARMOR_SCALE, ARMOR_SCALE);
    }

    public void applyInventoryTransform(class_4587 matrices) {
        matrices.method_34425(inventoryTransform);
    }

    public void render(class_4587 matrices, class_4588 consumer, int light, int overlay) {
        root.method_22699(matrices, consumer, light, overlay, 0xFFFFFFFF);
    }

    /**
     * side is 0 or 1. The push and pop leave the caller's stack as it was; origin is the locator's
     * local origin and direction its local -Z, both in the stack's space.
     */
    public Nozzle nozzle(class_4587 matrices, int side) {
        matrices.method_22903();
        root.method_22703(matrices);
        torso.method_22703(matrices);
        shell.method_22703(matrices);
        folds[side].method_22703(matrices);
        housings[side].method_22703(matrices);
        cannons[side].method_22703(matrices);
        locators[side].method_22703(matrices);
        Matrix4f pose = matrices.method_23760().method_23761();
        Vector3f origin = pose.transformPosition(new Vector3f());
        // transformDirection drops translation, and normalize removes uniform scale such as
        // ARMOR_SCALE, so the result is a unit vector.
        Vector3f direction = pose.transformDirection(new Vector3f(0, 0, -1)).normalize();
        matrices.method_22909();
        return new Nozzle(origin, direction);
    }

    @Environment(EnvType.CLIENT)
    public record Nozzle(Vector3f origin, Vector3f direction) {
    }
}
