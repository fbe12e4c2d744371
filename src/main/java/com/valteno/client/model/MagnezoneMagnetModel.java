/*
 * Holds the Magnezone magnet part with a precomputed inventory matrix and supplies the held pose,
 * which can be turned to aim at a target. The inventory matrix comes from measuring the model in a
 * fixed tilted pose, and both held transforms pivot on the grip point.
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
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class MagnezoneMagnetModel
{
  private final class_630 root;
  private final Matrix4f inventoryTransform;

  /**
   * Renders once in the GUI pose into ModelBounds, then centers those bounds at 0.5 and scales the
   * wider of the X and Y spans to 0.84.
   */
  public MagnezoneMagnetModel(class_630 root)
  {
    this.root = root;
    class_4587 gui = new class_4587();
    gui.method_22907(class_7833.field_40718.rotationDegrees(-22F));
    gui.method_22907(class_7833.field_40716.rotationDegrees(-20F));
    gui.method_22907(class_7833.field_40714.rotationDegrees(115F));
    ModelBounds b = new ModelBounds();
    render(gui, b, 0, 0);
    float scale = .84F / Math.max(b.maxX - b.minX, b.maxY - b.minY);
    inventoryTransform = new Matrix4f()
      .translation(.5F, .5F, .5F).scale(scale)
      .translate(-(b.minX + b.maxX) / 2F, -(b.minY + b.maxY) / 2F, -(b.minZ + b.maxZ) / 2F)
      .mul(gui.method_23760().method_23761());
  }

  public static class_5607 texturedModelData()
  {
    return BedrockGeometryLoader.load(
      "/assets/cobblemon_relics/models/reference/magnezone.geo.json",
      Set.of("magnet_left_rotation", "magnet_lights_left"));
  }

  public void render(class_4587 matrices, class_4588 vertices, int light, int overlay)
  {
    root.method_22699(matrices, vertices, light, overlay, -1);
  }

  public void applyInventoryTransform(class_4587 matrices)
  {
    matrices.method_34425(inventoryTransform);
  }

  /** Grip point in model space; the held transform pivots around it. */
  public static Vector3f grip()
  {
    return new Vector3f(0F, 0F, -.125F);
  }

  /** Held transform without any aiming. */
  public static void applyHeldTransform(class_4587 matrices)
  {
    applyAnimatedHeldTransform(matrices, null, 0F, 0F);
  }

  /**
   * Applies the held pose, blending towards pointing the model's -Z axis at
   * the target (given in the current matrix space) with an extra roll
   * around that axis.
   */
  public static void applyAnimatedHeldTransform(class_4587 matrices, Vector3f target,
                                                float blend, float rollDegrees)
  {
    matrices.method_22904(.5D, .5D, .5D);
    Quaternionf pose = new Quaternionf().rotationX((float)Math.PI / 2F);
    if (target != null && blend > 0F)
    {
      // The target is taken into the space after the centering translation and before the pose
      // rotation, so its direction is measured from the block center.
      Vector3f local = new Matrix4f(matrices.method_23760().method_23761())
        .invert().transformPosition(new Vector3f(target));
      // Aiming is skipped when the target sits on the pivot or the inverse gives NaN or infinity,
      // leaving the plain held pose.
      if (local.lengthSquared() > 1.0E-6D && local.isFinite())
      {
        Quaternionf direction = new Quaternionf()
          .rotationTo(new Vector3f(0F, 0F, -1F), local.normalize());
        direction.rotateZ((float)Math.toRadians(rollDegrees));
        // Blend is clamped: 0.5 gives the halfway rotation, and anything above 1 gives full aim.
        pose.slerp(direction, Math.clamp(blend, 0F, 1F));
      }
    }
    matrices.method_22907(pose);
    matrices.method_22905(.8F, .8F, .8F);
    Vector3f g = grip();
    // Applied after the rotation and the 0.8 scale, so the grip point lands on the pivot.
    matrices.method_46416(-g.x, -g.y, -g.z);
  }
}
