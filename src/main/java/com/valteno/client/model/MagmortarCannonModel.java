/*
 * Drives the Magmortar arm-cannon part. The constructor locates the barrel, hand and four flaps,
 * reads their fully open angles and hand offset from the bundled animation JSON, and setOpen
 * blends those values in. It then measures the closed model to build an inventory matrix and a
 * frame fit, so both reflect the closed pose. Static helpers position the cannon for holding, for
 * wearing on an arm and for finding the muzzle.
 */
package com.valteno.client.model;

import com.valteno.client.render.RelicFrameDisplays;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5603;
import net.minecraft.class_5607;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT) public final class MagmortarCannonModel
{
  private final class_630 root;
  private final class_630 hand;
  /**
   * Ordered top, front, bottom, back, matching names and rotations by index.
   */
  private final class_630[] flaps = new class_630[4];
  private final class_5603 handRest;
  /**
   * Fully open flap angles in radians, converted from the JSON degrees.
   */
  private final Vector3f[] rotations = new Vector3f[4];
  /**
   * Amount added to the hand's field_3657 at full opening.
   */
  private final float handRetract;
  private final Matrix4f inventory;
  private final RelicFrameDisplays.Fit frame;

  public MagmortarCannonModel(class_630 root)
  {
    this.root = root;
    class_630 barrel = root.method_32086("arm_left").method_32086("arm_left2")
      .method_32086("arm_left3").method_32086("arm_left4");
    hand = barrel.method_32086("hand_left");
    // Captured before any opening is applied; setOpen restores it on every call.
    handRest = hand.method_32084();
    String[] names = {"cannon_flap_top_left", "cannon_flap_front_left",
      "cannon_flap_bottom_left", "cannon_flap_back_left"};
    try (InputStream stream = getClass().getResourceAsStream(
      "/assets/cobblemon_relics/models/reference/magmortar.animation.json");
      InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8))
    {
      JsonObject bones = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animations")
        .getAsJsonObject("animation.magmortar.cannon_test").getAsJsonObject("bones");
      for (int i = 0; i < 4; i++)
      {
        flaps[i] = barrel.method_32086(names[i]);
        JsonArray angles = bones.getAsJsonObject(names[i]).getAsJsonArray("rotation");
        rotations[i] = new Vector3f(angles.get(0).getAsFloat(), angles.get(1).getAsFloat(),
          angles.get(2).getAsFloat()).mul((float)Math.PI / 180F);
      }
      handRetract = bones.getAsJsonObject("hand_left").getAsJsonArray("position").get(0).getAsFloat();
    }
    catch (Exception ex)
    {
      // Any failure reading the resource, such as a missing file or key, ends construction here
      // instead of leaving flaps or rotations unset.
      throw new IllegalStateException("Missing original Magmortar opening pose", ex);
    }
    // Resets to the closed pose so the bounds below are measured closed.
    setOpen(0F);

    class_4587 poseMatrices = new class_4587();
    poseMatrices.method_22907(class_7833.field_40718.rotationDegrees(32F));
    poseMatrices.method_22907(class_7833.field_40716.rotationDegrees(-24F));
    poseMatrices.method_22905(1F, -1F, 1F);
    ModelBounds bounds = new ModelBounds();
    render(poseMatrices, bounds, 0, 0);
    // The wider of the X and Y spans becomes 0.84 of the slot, centered at 0.5.
    float scale = .84F / Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
    inventory = new Matrix4f()
      .translation(.5F, .5F, .5F).scale(scale)
      .translate(-(bounds.minX + bounds.maxX) / 2F, -(bounds.minY + bounds.maxY) / 2F,
        -(bounds.minZ + bounds.maxZ) / 2F)
      .mul(poseMatrices.method_23760().method_23761());

    class_4587 frameMatrices = new class_4587();
    frameMatrices.method_22907(class_7833.field_40718.rotationDegrees(90F));
    frameMatrices.method_22905(1F, -1F, 1F);
    frame = RelicFrameDisplays.fit(frameMatrices,
      (fitted, vertices) -> render(fitted, vertices, 0, 0));
  }

  public static class_5607 texturedModelData()
  {
    return BedrockGeometryLoader.load(
      "/assets/cobblemon_relics/models/reference/magmortar.geo.json",
      Set.of("arm_left", "arm_left2", "arm_left3", "arm_left4", "hand_left",
        "cannon_flap_top_left", "cannon_flap_front_left",
        "cannon_flap_bottom_left", "cannon_flap_back_left"));
  }

  public void setOpen(float progress)
  {
    float linear = Math.clamp(progress, 0F, 1F);
    // Smoothstep easing: 0.25 gives 0.15625 and 0.5 gives 0.5, while 0 and 1 stay fixed.
    float value = linear * linear * (3F - 2F * linear);
    for (int i = 0; i < 4; i++)
    {
      flaps[i].field_3654 = rotations[i].x * value;
      flaps[i].field_3675 = rotations[i].y * value;
      flaps[i].field_3674 = rotations[i].z * value;
    }
    // Restoring before adding makes repeated calls with the same progress give the same position
    // instead of accumulating.
    hand.method_32085(handRest);
    hand.field_3657 += handRetract * value;
    // The hand shows only until opening is essentially complete; while shown, field_37938 shrinks
    // as 1 - value, and it is reset to 1 once hidden.
    hand.field_3665 = value < .9999F;
    hand.field_37938 = hand.field_3665 ? 1F - value : 1F;
  }

  public void render(class_4587 matrices, class_4588 vertices, int light, int overlay)
  {
    root.method_22699(matrices, vertices, light, overlay, -1);
  }

  public void inventory(class_4587 matrices)
  {
    matrices.method_34425(inventory);
  }

  public void frame(class_4587 matrices)
  {
    RelicFrameDisplays.applyFrameFit(frame, matrices);
  }

  /**
   * Maps the point 1.5 units along local +X through the current pose into the matrices' space.
   */
  public static Vector3f muzzle(class_4587 matrices)
  {
    return matrices.method_23760().method_23761()
      .transformPosition(new Vector3f(1.5F, 0F, 0F));
  }

  public static void held(class_4587 matrices)
  {
    matrices.method_22904(.5D, .5D, .5D);
    matrices.method_22907(class_7833.field_40716.rotationDegrees(90F));
    matrices.method_22905(.48F, -.48F, .48F);
  }

  /**
   * Mirrors both sideways offsets by arm so the cannon sits alike on either side before the fixed
   * rotations and 0.62 scale.
   */
  public static void wornOnArm(class_4587 matrices, boolean leftArm)
  {
    matrices.method_22904(.5D, .5D, .5D);
    matrices.method_22904(leftArm ? .0625D : -.0625D, -.125D, .625D);
    matrices.method_22907(class_7833.field_40716.rotationDegrees(-180F));
    matrices.method_22907(class_7833.field_40714.rotationDegrees(90F));
    matrices.method_46416(leftArm ? .0625F : -.0625F, 0F, 0F);
    matrices.method_22907(class_7833.field_40718.rotationDegrees(90F));
    matrices.method_22905(.62F, .62F, .62F);
  }
}
