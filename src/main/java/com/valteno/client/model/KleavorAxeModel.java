/*
 * Wraps one side's Kleavor arm-and-axe part with a precomputed matrix that fits it into an
 * inventory slot, plus a fixed grip offset.
 */
package com.valteno.client.model;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT) public final class KleavorAxeModel
{
  private static final String GEO = "/assets/cobblemon_relics/models/reference/kleavor.geo.json";
  private final class_630 root;
  private final Matrix4f inventoryTransform;

  /**
   * Renders once in a tilted, X/Y-mirrored pose into ModelBounds. It then builds a matrix that
   * applies that pose, centers the bounds on the origin, scales the wider of the X and Y spans to
   * 0.86 and moves the result to (0.5, 0.5, 0.5). For example, a 2-by-1.5 span gives scale 0.43.
   */
  public KleavorAxeModel(class_630 root)
  {
    this.root = root;
    class_4587 guiPose = new class_4587();
    guiPose.method_22907(class_7833.field_40716.rotationDegrees(-22F));
    guiPose.method_22907(class_7833.field_40718.rotationDegrees(-118F));
    guiPose.method_22905(-1F, -1F, 1F);
    ModelBounds bounds = new ModelBounds();
    root.method_22699(guiPose, bounds, 0, 0, -1);
    float scale = .86F / Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
    inventoryTransform = new Matrix4f()
      .translation(.5F, .5F, .5F)
      .scale(scale).translate(-(bounds.minX + bounds.maxX) / 2F, -(bounds.minY + bounds.maxY) / 2F,
        -(bounds.minZ + bounds.maxZ) / 2F)
      .mul(guiPose.method_23760().method_23761());
  }

  public static class_5607 texturedModelData(boolean leftHand)
  {
    if (leftHand)
      return BedrockGeometryLoader.load(GEO, Set.of("left_upper_arm", "left_lower_arm", "left_hand", "left_axe"));
    return BedrockGeometryLoader.load(GEO, Set.of("right_upper_arm", "right_lower_arm", "right_hand", "right_axe"));
  }

  public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color)
  {
    root.method_22699(matrices, vertices, light, overlay, color);
  }

  public void applyInventoryTransform(class_4587 matrices)
  {
    matrices.method_34425(inventoryTransform);
  }

  /**
   * Four pixels (0.25) left or right of center, one pixel up.
   */
  public static Vector3f gripPosition(boolean screenLeftHand)
  {
    return new Vector3f((screenLeftHand ? -4F : 4F) / 16F, .0625F, 0F);
  }
}
