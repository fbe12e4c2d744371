/*
 * Receives quads through the class_4588 calls and turns each one into 3D points covering only its
 * opaque texels. Texture coordinates are scaled to texel units. For every texel with alpha of at
 * least 26, the texel's four corners are projected back onto the quad's plane and passed to the
 * ModelBounds through method_22912. Vertices are buffered four at a time and measured on the
 * fourth method_22914; color and the int-pair calls are ignored. The static texture helper loads
 * the image the constructor expects.
 */
package com.valteno.client.model;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/** Measures the reference model's true opaque surface at its texel resolution. */
@Environment(EnvType.CLIENT)
public final class OpaqueModelBounds implements class_4588 {
    /**
     * Receives every projected opaque corner; this class only ever calls its method_22912.
     */
    private final ModelBounds bounds;
    private final BufferedImage texture;
    private final boolean cull;
    /**
     * Per vertex: x, y, z, then u and v already scaled to texel units.
     */
    private final float[][] quad = new float[4][5];
    private int index;

    public OpaqueModelBounds(ModelBounds bounds, BufferedImage texture, boolean cull) {
        this.bounds = bounds;
        this.texture = texture;
        this.cull = cull;
    }

    public static BufferedImage texture(String resourcePath) {
        try (InputStream input = OpaqueModelBounds.class.getResourceAsStream(resourcePath)) {
            return ImageIO.read(input);
        } catch (Exception error) {
            throw new IllegalStateException("Cannot measure texture " + resourcePath, error);
        }
    }

    @Override public class_4588 method_22912(float x, float y, float z) {
        quad[index][0] = x;
        quad[index][1] = y;
        quad[index][2] = z;
        return this;
    }

    @Override public class_4588 method_22913(float u, float v) {
        // Example: u=0.25 on a 64-pixel-wide texture stores 16.0.
        quad[index][3] = u * texture.getWidth();
        quad[index][4] = v * texture.getHeight();
        return this;
    }

    @Override public class_4588 method_1336(int r, int g, int b, int a) {
        return this;
    }

    public class_4588 method_22921(int u, int v) {
        return this;
    }

    public class_4588 method_60796(int u, int v) {
        return this;
    }

    public class_4588 method_22914(float x, float y, float z) {
        if (++index != 4) return this;
        measure();
        index = 0;
        return this;
    }

    private void measure() {
        float[] a = quad[0];
        float[] b = quad[1];
        float[] d = quad[3];
        // Optionally skip quads whose screen-plane winding faces away.
        if (cull && (b[0] - a[0]) * (d[1] - a[1]) - (b[1] - a[1]) * (d[0] - a[0]) <= 0.0F) return;
        // The edges a→b and a→d span the quad's UV parallelogram; the third vertex is used only in
        // the bounding box below.
        float abU = b[3] - a[3];
        float abV = b[4] - a[4];
        float adU = d[3] - a[3];
        float adV = d[4] - a[4];
        // A nonzero determinant means the two UV edges are independent, so any texel point can be
        // written as a + s·ab + t·ad.
        float determinant = abU * adV - abV * adU;
        // Degenerate UV mappings, with parallel or zero-length edges, are skipped and add nothing
        // to the bounds.
        if (Math.abs(determinant) < 1e-06) return;

        float minU = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (float[] p : quad) {
            minU = Math.min(minU, p[3]);
            maxU = Math.max(maxU, p[3]);
            minV = Math.min(minV, p[4]);
            maxV = Math.max(maxV, p[4]);
        }

        // The scan is clipped to the image, so UVs outside the texture only scan the part that
        // exists; e.g. minU=15.5 and maxU=20.2 scan u=15 through 20.
        for (int u = Math.max(0, (int) Math.floor(minU)); u < Math.min(texture.getWidth(), (int) Math.ceil(maxU)); u++) {
            for (int v = Math.max(0, (int) Math.floor(minV)); v < Math.min(texture.getHeight(), (int) Math.ceil(maxV)); v++) {
                // Pixels whose alpha byte is below 26 count as transparent and contribute no
                // points.
                if (texture.getRGB(u, v) >>> 24 < 26) continue;
                for (int corner = 0; corner < 4; corner++) {
                    // Bit 0 of corner picks the texel's right edge and bit 1 its bottom edge;
                    // clamping keeps partly covered edge texels inside the quad's UV box.
                    float pixelU = Math.clamp(u + (corner & 1), minU, maxU);
                    float pixelV = Math.clamp(v + (corner >> 1), minV, maxV);
                    float tuU = pixelU - a[3];
                    float tuV = pixelV - a[4];
                    // Cramer's rule solves tu = s·ab + t·ad; e.g. ab=(4,0), ad=(0,2), tu=(2,1)
                    // gives a determinant of 8, s=0.5 and t=0.5.
                    float s = (tuU * adV - tuV * adU) / determinant;
                    float t = (abU * tuV - abV * tuU) / determinant;
                    // The same s and t applied to the xyz edges give the matching point on the
                    // quad's plane.
                    bounds.method_22912(
                        a[0] + s * (b[0] - a[0]) + t * (d[0] - a[0]),
                        a[1] + s * (b[1] - a[1]) + t * (d[1] - a[1]),
                        a[2] + s * (b[2] - a[2]) + t * (d[2] - a[2]));
                }
            }
        }
    }
}
