/*
 * Builds the Marowak bone part from bundled geometry and precomputes matrices for inventory,
 * ground, flight and frame display from its measured bounds. The flight matrix also yields the two
 * tip points returned by flightTip. held and firstPerson apply fixed offsets, a -90 degree X
 * rotation and a uniform scale.
 */
package com.valteno.client.model;

import com.valteno.client.render.RelicFrameDisplays;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class MarowakBoneModel
{
  public static final float SPIN_SPEED = 45F;

  private final class_630 root =
    BedrockGeometryLoader.load("/assets/cobblemon_relics/models/reference/marowak.geo.json",
      Set.of("bone", "bone_end", "bone_tip")).method_32109();
  private final Matrix4f inventory;
  private final Matrix4f ground;
  private final Matrix4f flight;
  private final class_243 tipA, tipB;
  private final RelicFrameDisplays.Fit frame;

  public MarowakBoneModel()
  {
    ModelBounds raw = new ModelBounds();
    render(new class_4587(), raw, 0, 0);
    // Flight space moves the raw bounds' center to the origin and scales by 0.85.
    flight = new Matrix4f().scaling(.85F).translate(
      -(raw.minX + raw.maxX) / 2F, -(raw.minY + raw.maxY) / 2F,
      -(raw.minZ + raw.maxZ) / 2F);
    // The tips lie on the centerline, 0.055 inside each Z end; with raw Z from -0.5 to 0.5, they
    // land at z = ±0.37825 after the 0.85 scale.
    Vector3f a = flight.transformPosition(new Vector3f((raw.minX + raw.maxX) / 2F,
      (raw.minY + raw.maxY) / 2F, raw.minZ + .055F));
    Vector3f b = flight.transformPosition(new Vector3f((raw.minX + raw.maxX) / 2F,
      (raw.minY + raw.maxY) / 2F, raw.maxZ - .055F));
    tipA = new class_243(a.x, a.y, a.z);
    tipB = new class_243(b.x, b.y, b.z);

    class_4587 gui = new class_4587();
    gui.method_22907(class_7833.field_40718.rotationDegrees(-32F));
    gui.method_22907(class_7833.field_40716.rotationDegrees(-30F));
    gui.method_22907(class_7833.field_40714.rotationDegrees(-90F));
    ModelBounds bounds = new ModelBounds();
    render(gui, bounds, 0, 0);
    // The wider of the X and Y spans becomes 0.84 of the slot, centered at 0.5.
    float scale = .84F / Math.max(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
    inventory = new Matrix4f()
      .translation(.5F, .5F, .5F)
      .scale(scale).translate(-(bounds.minX + bounds.maxX) / 2F, -(bounds.minY + bounds.maxY) / 2F,
        -(bounds.minZ + bounds.maxZ) / 2F)
      .mul(gui.method_23760().method_23761());

    class_4587 flat = new class_4587();
    flat.method_22907(class_7833.field_40716.rotationDegrees(90F));
    bounds = new ModelBounds();
    render(flat, bounds, 0, 0);
    // Uses the largest of all three spans, so 1.1 gives scale 0.5 and the lying bone stays within
    // 0.55 every way.
    scale = .55F / Math.max(bounds.maxX - bounds.minX, Math.max(bounds.maxY - bounds.minY, bounds.maxZ - bounds.minZ));
    // The bottom of the rotated bounds sits at y = 0.401 with its X/Z center at 0.5, so the bone
    // rests at that height instead of being centered vertically.
    ground = new Matrix4f().translation(.5F, .401F, .5F).scale(scale)
      .translate(-(bounds.minX + bounds.maxX) / 2F, -bounds.minY, -(bounds.minZ + bounds.maxZ) / 2F)
      .mul(flat.method_23760().method_23761());
    class_4587 frameMatrices = new class_4587();
    frameMatrices.method_22907(class_7833.field_40714.rotationDegrees(-90F));
    frame = RelicFrameDisplays.fit(frameMatrices,
      (fitted, vertices) -> render(fitted, vertices, 0, 0));
  }

  public void render(class_4587 matrices, class_4588 vertices, int light, int overlay)
  {
    root.method_22698(matrices, vertices, light, overlay);
  }

  public void inventory(class_4587 matrices)
  {
    matrices.method_34425(inventory);
  }

  public void ground(class_4587 matrices)
  {
    matrices.method_34425(ground);
  }

  public void frame(class_4587 matrices)
  {
    RelicFrameDisplays.applyFrameFit(frame, matrices);
  }

  public void flight(class_4587 matrices)
  {
    matrices.method_34425(flight);
  }

  public class_243 flightTip(boolean second)
  {
    return second ? tipB : tipA;
  }

  public void held(class_4587 matrices)
  {
    matrices.method_22904(.5D, .42D, .5D);
    matrices.method_22907(class_7833.field_40714.rotationDegrees(-90F));
    matrices.method_22905(.9F, .9F, .9F);
  }
  public void firstPerson(class_4587 matrices, boolean leftArm)
  {
    // The horizontal offset is mirrored about 0.5 by arm: 0.58 for the left, 0.42 for the right.
    matrices.method_22904(leftArm ? .58D : .42D, .7D, .5D);
    matrices.method_22907(class_7833.field_40714.rotationDegrees(-90F));
    matrices.method_22905(1.02F, 1.02F, 1.02F);
  }
}
