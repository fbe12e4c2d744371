/*
 * Stores vertices written to it as eight floats each (position, uv, normal), ignoring colour and
 * the two integer-pair calls. `finish` then cuts the recorded quads at y = `CUT` and keeps the
 * resulting quads, and `render` replays them. Each recorded face is clipped to the side of y ≤
 * `CUT`. Unless `roofOnly` is set, chosen texture rectangles from the other side are added back,
 * some with their uv shifted. `finish` must run before `render`, and it empties the recorded list.
 */
package com.valteno.client.model;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

@Environment(EnvType.CLIENT)
final class TorkoalRoofMesh implements class_4588 {
    /**
     * Equals −0.59375; only the y coordinate (index 1) is compared with it.
     */
    private static final float CUT = -9.5F / 16.0F;
    private final List<float[]> source = new ArrayList<>();
    /**
     * Flat vertex list, four entries per kept face; `render` needs `finish` to have filled it.
     */
    private float[][] vertices;
    /**
     * The vertex that uv and normal calls write into, so a position call must come first.
     */
    private float[] current;

    /**
     * Reads the recorded vertices in groups of four, so their count must be a multiple of four or
     * `subList` throws.
     */
    void finish(boolean roofOnly) {
        ArrayList<float[]> cut = new ArrayList<>();
        for (int q = 0; q < source.size(); q += 4) {
            ArrayList<float[]> quad = new ArrayList<>(source.subList(q, q + 4));
            // Keeps the part at or below `CUT`.
            append(cut, clip(quad, 1, CUT, false));
            if (roofOnly) {
                continue;
            }
            // Everything at or above `CUT`, which the rectangle passes below cut further.
            ArrayList<float[]> covered = clip(quad, 1, CUT, true);
            // These texture regions of the lower part are kept as they are
            for (float[] uv : new float[][] {{4, 22, 12, 29}, {36, 22, 44, 29},
                    {32, 4, 48, 12}}) {
                append(cut, uvPatch(covered, uv[0], uv[1], uv[2], uv[3]));
            }
            // The remaining regions are split into 8-pixel columns remapped to start at (4, 22)
            for (float[] uv : new float[][] {{0, 22, 4, 29}, {12, 22, 36, 29}, {44, 22, 64, 29},
                    {32, 0, 48, 4}, {32, 12, 48, 16}}) {
                // Columns start at the rectangle's minimum U and the last one is trimmed to its
                // right edge: 44 to 64 gives columns 44–52, 52–60 and 60–64.
                for (float x = uv[0]; x < uv[2]; x += 8) {
                    ArrayList<float[]> patch =
                            uvPatch(covered, x, uv[1], Math.min(x + 8, uv[2]), uv[3]);
                    ArrayList<float[]> local = new ArrayList<>();
                    for (float[] data : patch) {
                        float[] edited = data.clone();
                        // Shifts pixel u so the column start lands on 4; in the column at 12,
                        // pixel u 15 becomes 4 + 15 − 12 = 7, stored as 7/128.
                        edited[3] = (4 + edited[3] * 128 - x) / 128;
                        // Shifts pixel v so the rectangle's top row lands on 22; for a rectangle
                        // starting at v 0, pixel 2 becomes 24, stored as 24/64.
                        edited[4] = (22 + edited[4] * 64 - uv[1]) / 64;
                        local.add(edited);
                    }
                    append(cut, local);
                }
            }
        }
        vertices = cut.toArray(float[][]::new);
        // Recorded data is dropped, so a later `finish` sees only vertices written after this one.
        source.clear();
    }

    /**
     * Clips a face to a pixel rectangle by its texture coordinates, with u measured in 128ths and
     * v in 64ths.
     */
    private static ArrayList<float[]> uvPatch(List<float[]> face, float minU, float minV,
            float maxU, float maxV) {
        ArrayList<float[]> patch = clip(face, 3, minU / 128, true);
        patch = clip(patch, 3, maxU / 128, false);
        patch = clip(patch, 4, minV / 64, true);
        return clip(patch, 4, maxV / 64, false);
    }

    /**
     * Clips a polygon against one plane on the chosen float slot, walking each edge a→b and
     * emitting a when inside plus the crossing point when the edge changes side. `keep` true keeps
     * values ≥ limit; false keeps values ≤ limit.
     */
    private static ArrayList<float[]> clip(List<float[]> face, int coord, float limit, boolean keep) {
        ArrayList<float[]> result = new ArrayList<>();
        for (int i = 0; i < face.size(); i++) {
            float[] a = face.get(i);
            float[] b = face.get((i + 1) % face.size());
            boolean aInside = keep ? a[coord] >= limit : a[coord] <= limit;
            boolean bInside = keep ? b[coord] >= limit : b[coord] <= limit;
            if (aInside) {
                result.add(a);
            }
            // The edge crosses the limit: add the interpolated intersection
            if (aInside != bInside) {
                // For y 0 → −1 with limit −0.59375, t is 0.59375, and all eight slots are blended
                // by the same t.
                float t = (limit - a[coord]) / (b[coord] - a[coord]);
                float[] mixed = new float[8];
                for (int j = 0; j < 8; j++) {
                    mixed[j] = a[j] + t * (b[j] - a[j]);
                }
                // Writes the limit exactly instead of the blended value.
                mixed[coord] = limit;
                result.add(mixed);
            }
        }
        return result;
    }

    /**
     * Adds the face only if clipping left exactly four corners; triangles and pentagons from cuts
     * across a corner are dropped.
     */
    private static void append(List<float[]> target, List<float[]> face) {
        if (face.size() != 4) {
            return;
        }
        float minU = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (float[] data : face) {
            minU = Math.min(minU, data[3]);
            maxU = Math.max(maxU, data[3]);
            minV = Math.min(minV, data[4]);
            maxV = Math.max(maxV, data[4]);
        }
        // Skip faces that collapse to no texture area
        if (maxU - minU > 1e-6F && maxV - minV > 1e-6F) {
            target.addAll(face);
        }
    }

    void render(class_4587 matrices, class_4588 buffer, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // Each stored vertex is sent through the current pose with colour −1, its uv, the overlay,
        // the light and its normal.
        for (float[] data : vertices) {
            buffer.method_56824(entry, data[0], data[1], data[2]).method_39415(-1)
                    .method_22913(data[3], data[4]).method_22922(overlay).method_60803(light)
                    .method_60831(entry, data[5], data[6], data[7]);
        }
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        // Starts a new vertex with uv and normal at zero until the following calls fill them.
        current = new float[] {x, y, z, 0, 0, 0, 0, 0};
        source.add(current);
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        current[3] = u;
        current[4] = v;
        return this;
    }

    public class_4588 method_60796(int u, int v) {
        return this;
    }

    public class_4588 method_22921(int u, int v) {
        return this;
    }

    public class_4588 method_22914(float x, float y, float z) {
        current[5] = x;
        current[6] = y;
        current[7] = z;
        return this;
    }
}
