/*
 * Records vertices streamed through the vertex-consumer interface as eight-float records
 * (position, u/v, normal) and rebuilds them in finish into a quad list that render replays into
 * another consumer. Calls must go in order: method_22912 opens a record before method_22913 and
 * method_22914 fill it, finish runs after all geometry is recorded, and render only after finish.
 * In volumetric mode each 24-vertex block is one cuboid, and every face is carved by the other
 * cuboids so that covered and doubled surface is dropped. Otherwise, quads repeating the same
 * rectangle and facing sign are dropped. Color and packed texture or light calls are ignored.
 */
package com.valteno.client.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

@Environment(EnvType.CLIENT)
final class JoinedDrillMesh implements class_4588
{
  /**
   * Tolerance for flat-axis detection, overlap tests and the duplicate-key grid; probes step 4 *
   * EPS off a face.
   */
  private static final float EPS = 1.0E-6F;

  /**
   * Recorded vertices in call order; each four consecutive records form one quad.
   */
  private final List<float[]> source = new ArrayList<>();
  /**
   * Output of finish, null until it runs.
   */
  private float[][] vertices;
  /**
   * Record opened by the latest method_22912 call; the uv and normal setters write into it, so a
   * vertex must be started first.
   */
  private float[] current;

  void finish(boolean volumetric)
  {
    List<float[]> out = new ArrayList<>();
    if (volumetric)
    {
      // Each cuboid must contribute exactly six quads, or the offset / 24 grouping below would
      // pair faces with the wrong box.
      if (source.size() % 24 != 0)
        throw new IllegalStateException("Expected complete axis-aligned drill cuboids");
      List<float[]> boxes = new ArrayList<>();
      // Bounding boxes indexed by cuboid number, which is offset / 24.
      for (int offset = 0; offset < source.size(); offset += 24)
        boxes.add(bounds(source.subList(offset, offset + 24)));
      // Each quad starts as one part and is cut by every other cuboid in turn; whatever survives
      // all cuts is emitted.
      for (int offset = 0; offset < source.size(); offset += 4)
      {
        List<List<float[]>> parts = new ArrayList<>();
        parts.add(new ArrayList<>(source.subList(offset, offset + 4)));
        List<float[]> face = parts.getFirst();
        float[] bounds = bounds(face);
        int axis = flatAxis(bounds);
        // The normal's component on the flat axis gives the side the face looks toward.
        float direction = face.getFirst()[5 + axis];
        for (int body = 0; body < boxes.size() && !parts.isEmpty(); body++)
        {
          int owner = offset / 24;
          if (body == owner)
            continue;
          float[] box = boxes.get(body);
          float plane = bounds[axis];
          // Point just outside the face along its normal: a +X face at x = 1 probes x = 1.000004,
          // and if that lies strictly inside another box's span on this axis, that box covers the
          // face.
          float probe = plane + Math.signum(direction) * EPS * 4.0F;
          boolean inside = probe > box[axis] + EPS && probe < box[axis + 3] - EPS;
          // A face lying on the same-facing side of an earlier cuboid's box counts as a duplicate,
          // so only the lowest-numbered cuboid keeps that stretch.
          boolean higherDuplicate = body < owner &&
            Math.abs(plane - box[axis + (direction > 0.0F ? 3 : 0)]) < EPS;
          if (!inside && !higherDuplicate)
            continue;
          // The two in-plane axes: axis 0 (X) gives u = Y and v = Z.
          int u = (axis + 1) % 3;
          int v = (axis + 2) % 3;
          List<List<float[]>> subtracted = new ArrayList<>();
          for (List<float[]> part : parts)
            subtractRectangle(part, box, u, v, subtracted);
          parts = subtracted;
        }
        for (List<float[]> part : parts)
          append(out, part);
      }
    }
    else
    {
      // Keys of quads already emitted; the first quad with a given key wins.
      Set<String> planes = new HashSet<>();
      for (int offset = 0; offset < source.size(); offset += 4)
      {
        List<float[]> face = source.subList(offset, offset + 4);
        float[] bounds = bounds(face);
        int axis = flatAxis(bounds);
        // The key is the six bounds snapped to an EPS grid plus the normal sign, so 0.5 and
        // 0.5000001 both round to 500000 and match.
        String key = Arrays.toString(Arrays.stream(toDoubles(bounds))
          .mapToLong(value -> Math.round(value / EPS)).toArray()) + ":" +
          Math.signum(face.getFirst()[5 + axis]);
        if (planes.add(key))
          append(out, face);
      }
    }
    vertices = out.toArray(float[][]::new);
    // Clearing lets a new batch be recorded.
    source.clear();
  }

  /**
   * Widens to double because Java has no float stream for Arrays.stream.
   */
  private static double[] toDoubles(float[] values)
  {
    double[] out = new double[values.length];
    for (int i = 0; i < out.length; i++)
      out[i] = values[i];
    return out;
  }

  /**
   * Returns the first axis whose extent is below EPS, which is the axis the face is perpendicular
   * to.
   */
  private static int flatAxis(float[] b)
  {
    for (int axis = 0; axis < 3; axis++)
      if (b[3 + axis] - b[axis] < EPS)
        return axis;
    throw new IllegalStateException("Drill union requires axis-aligned source faces");
  }

  /**
   * Returns {minX, minY, minZ, maxX, maxY, maxZ}; an empty list leaves the infinities.
   */
  private static float[] bounds(List<float[]> face)
  {
    float[] out = {
      Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
      Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
    };
    for (float[] vertex : face)
      for (int axis = 0; axis < 3; axis++)
      {
        out[axis] = Math.min(out[axis], vertex[axis]);
        out[3 + axis] = Math.max(out[3 + axis], vertex[axis]);
      }
    return out;
  }

  /**
   * Adds the face unchanged when it only touches or misses the box in the u/v plane. Otherwise it
   * adds up to four strips around the box's rectangle: below and above on u across the whole face,
   * then below and above on v within the middle u band. The part inside the box is discarded, and
   * strips without area are removed.
   */
  private static void subtractRectangle(List<float[]> face, float[] box, int u, int v, List<List<float[]>> out)
  {
    float[] face_bounds = bounds(face);
    if (face_bounds[3 + u] <= box[u] + EPS ||
      face_bounds[u] >= box[3 + u] - EPS ||
      face_bounds[3 + v] <= box[v] + EPS ||
      face_bounds[v] >= box[3 + v] - EPS)
    {
      out.add(face);
      return;
    }
    out.add(clip(face, u, box[u], false));
    out.add(clip(face, u, box[3 + u], true));
    List<float[]> middle = clip(clip(face, u, box[u], true), u, box[3 + u], false);
    out.add(clip(middle, v, box[v], false));
    out.add(clip(middle, v, box[3 + v], true));
    out.removeIf(part -> !area(part));
  }

  /**
   * Keeps the side of a convex polygon at or beyond an axis plane; each edge crossing it gets a
   * vertex interpolated in all eight fields. For an edge from x = 0 to x = 1 cut at 0.25, t =
   * 0.25, so uv and normal blend by the same fraction.
   */
  private static List<float[]> clip(List<float[]> face, int axis, float edge, boolean keepHigh)
  {
    List<float[]> out = new ArrayList<>();
    for (int index = 0; index < face.size(); index++)
    {
      float[] start = face.get(index);
      float[] end = face.get((index + 1) % face.size());
      boolean startInside = keepHigh ? start[axis] >= edge : start[axis] <= edge;
      boolean endInside = keepHigh ? end[axis] >= edge : end[axis] <= edge;
      if (startInside)
        out.add(start);
      if (startInside != endInside)
      {
        float t = (edge - start[axis]) / (end[axis] - start[axis]);
        float[] cut = new float[8];
        for (int field = 0; field < cut.length; field++)
          cut[field] = start[field] + t * (end[field] - start[field]);
        // Snaps the cut exactly onto the plane, removing rounding from the interpolation.
        cut[axis] = edge;
        out.add(cut);
      }
    }
    return out;
  }

  /**
   * True only for four or more vertices spanning more than EPS on exactly two axes.
   */
  private static boolean area(List<float[]> face)
  {
    if (face.size() < 4)
      return false;
    float[] b = bounds(face);
    int spans = 0;
    for (int axis = 0; axis < 3; axis++)
      if (b[3 + axis] - b[axis] > EPS)
        spans++;
    return spans == 2;
  }

  private static void append(List<float[]> out, List<float[]> face)
  {
    if (!area(face))
      return;
    // Clipping an axis-aligned rectangle by axis planes leaves four vertices; anything else cannot
    // be emitted as a quad.
    if (face.size() != 4)
      throw new IllegalStateException("Non-rectangular drill surface");
    out.addAll(face);
  }

  /**
   * Replays each stored vertex with opaque white, its uv, the given overlay and light, and its
   * normal through the same pose entry as its position.
   */
  void render(class_4587 matrices, class_4588 consumer, int light, int overlay)
  {
    class_4587.class_4665 entry = matrices.method_23760();
    for (float[] value : vertices)
      consumer.method_56824(entry, value[0], value[1], value[2]).method_39415(0xFFFFFFFF)
        .method_22913(value[3], value[4]).method_22922(overlay).method_60803(light)
        .method_60831(entry, value[5], value[6], value[7]);
  }

  @Override public class_4588 method_22912(float x, float y, float z)
  {
    current = new float[] { x, y, z, 0F, 0F, 0F, 0F, 0F };
    source.add(current);
    return this;
  }

  @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
  @Override public class_4588 method_22913(float u, float v)
  {
    current[3] = u;
    current[4] = v;
    return this;
  }
  @Override public class_4588 method_60796(int u, int v) { return this; }
  @Override public class_4588 method_22921(int u, int v) { return this; }
  @Override public class_4588 method_22914(float x, float y, float z)
  {
    current[5] = x;
    current[6] = y;
    current[7] = z;
    return this;
  }
}
