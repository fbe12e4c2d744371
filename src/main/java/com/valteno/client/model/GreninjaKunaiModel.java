/*
 * Builds a thickened kunai mesh once at class load and draws it through a winding-adjusting
 * wrapper. Baking captures the front and back faces of one Bedrock bone and pushes them apart
 * along Z. It then scans the sprite region those faces map to and adds a side wall on every pixel
 * edge where an opaque pixel meets a transparent one or the region's border. render replays the
 * stored vertices under the caller's pose, and display sets the placement for each context, with
 * the last two branches centering on grip.
 */
package com.valteno.client.model;

import com.valteno.client.render.ItemFrameRenderContext;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

/**
 * Extrudes Greninja's kunai into a thin blade: the front and back faces come from the model geometry,
 * the side walls from the outline of the sprite's opaque pixels.
 */
@Environment(EnvType.CLIENT)
public final class GreninjaKunaiModel {

    /**
     * Front and back faces move this far from z = 0, giving a blade 1/16 thick.
     */
    public static final float HALF_DEPTH = 1.0f / 32.0f;
    public static final float HELD_SCALE = 0.6f;

    /** Item-model-local grip point of the kunai. */
    public static Vector3f grip() {
        return new Vector3f(0.0f, -6.0f / 16.0f, 0.0f);
    }

    /**
     * Position, texture coordinate and normal of one baked vertex; color, light and overlay are
     * supplied at render time.
     */
    @Environment(EnvType.CLIENT)
    private record Vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {}

    /**
     * Built once during class initialization; an exception thrown by bake surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    private static final List<Vertex> MESH = bake();
    private final ModelWindingConsumer winding = new ModelWindingConsumer();

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, boolean guiOrientation) {
        // A negative determinant marks a mirrored pose, and guiOrientation inverts that flag once
        // more before it reaches the wrapper.
        class_4588 out = winding.bind(vertices, matrices.method_23760().method_23761().determinant() < 0.0f ^ guiOrientation);
        class_4587.class_4665 pose = matrices.method_23760();
        // Each vertex is emitted with its position transformed by the pose matrix, color -1
        // (opaque white as packed ARGB), its UV, the overlay and light, and a normal transformed
        // by the pose.
        for (Vertex v : MESH) {
            out.method_22918(pose.method_23761(), v.x, v.y, v.z)
                    .method_39415(-1)
                    .method_22913(v.u, v.v)
                    .method_22922(overlay)
                    .method_60803(light)
                    .method_60831(pose, v.nx, v.ny, v.nz);
        }
    }

    /**
     * Each branch translates into the block and scales; the last two also shift by the negated
     * grip, so grip lands on the translated point.
     */
    public static void display(class_4587 matrices, class_811 context) {
        switch (context) {
            case field_4317 -> {
                matrices.method_22904(0.5, 0.5, 0.5);
                matrices.method_22907(class_7833.field_40718.rotationDegrees(-25.0f));
                matrices.method_22905(0.53f, 0.53f, 0.53f);
            }
            case field_4319 -> {
                matrices.method_22904(0.5, 0.5, 0.583875);
                if (ItemFrameRenderContext.invisible()) {
                    // Invisible frames: shift the blade back by one pixel.
                    matrices.method_22904(0.0, 0.0, -1.0 / 16.0);
                }
                // Scaling comes after both translations, so neither the 0.583875 offset nor the
                // invisible-frame shift is reduced by the 0.7 factor.
                matrices.method_22905(0.7f, 0.7f, 0.7f);
            }
            case field_4318 -> {
                matrices.method_22904(0.5, 0.24, 0.5);
                matrices.method_22905(0.3f, 0.3f, 0.3f);
            }
            // The negated grip translation runs after the 0.6 scale, so grip maps exactly onto
            // (0.5, 0.375, 0.625); with grip at y = -6/16 that moves the model up 0.6 × 6/16 =
            // 0.225.
            case field_4323, field_4320 -> {
                matrices.method_22904(0.5, 0.375, 0.625);
                matrices.method_22905(0.6f, 0.6f, 0.6f);
                Vector3f grip = grip();
                matrices.method_46416(-grip.x, -grip.y, -grip.z);
            }
            default -> {
                // Center the kunai on its grip point.
                matrices.method_22904(0.5, 0.5, 0.5);
                matrices.method_22905(0.6f, 0.6f, 0.6f);
                Vector3f grip = grip();
                matrices.method_46416(-grip.x, -grip.y, -grip.z);
            }
        }
    }

    /**
     * Captures the bone's faces, extrudes them into front and back, adds side walls from the
     * sprite outline, and returns an unmodifiable list.
     */
    private static List<Vertex> bake() {
        ArrayList<Vertex> front = new ArrayList<>();
        // Stores position and UV as they arrive and commits a Vertex when the normal is written,
        // so it relies on the normal being the last attribute of each vertex; color, overlay and
        // light calls are ignored.
        class_4588 capture = new class_4588() {
            float x;
            float y;
            float z;
            float u;
            float v;

            @Override public class_4588 method_22912(float px, float py, float pz) { x = px; y = py; z = pz; return this; }
            @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
            @Override public class_4588 method_22913(float pu, float pv) { u = pu; v = pv; return this; }
            @Override public class_4588 method_60796(int ou, int ov) { return this; }
            @Override public class_4588 method_22921(int light, int overlay) { return this; }
            @Override public class_4588 method_22914(float nx, float ny, float nz) {
                front.add(new Vertex(x, y, z, u, v, nx, ny, nz));
                return this;
            }
        };
        class_4587 matrices = new class_4587();
        // Rotation first, then a translation in the rotated frame: -1/64 on the first axis and
        // 0.375 on the third.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        matrices.method_22904(-1.0 / 64.0, 0.0, 0.375);
        BedrockGeometryLoader.load("/assets/cobblemon_relics/models/reference/greninja_182.geo.json",
                Set.of("kunai_left_mid")).method_32109().method_22699(matrices, capture, 0, 0, -1);

        ArrayList<Vertex> mesh = new ArrayList<>();
        for (Vertex v : front) {
            // Each vertex moves by HALF_DEPTH in the direction of its normal's Z sign: nz = 1 at z
            // = 0 goes to 1/32, nz = -1 goes to -1/32, and nz = 0 keeps its Z.
            mesh.add(new Vertex(v.x, v.y, v.z + Math.signum(v.nz) * HALF_DEPTH, v.u, v.v, v.nx, v.ny, v.nz));
        }
        // Vertices whose normal points almost fully along +Z form the front face; their UV range
        // is the sprite rectangle, and the corners at the min and max UV fix the mapping from
        // texture to model space. Each orElseThrow fails class initialization if no such face or
        // corner exists.
        List<Vertex> faces = front.stream().filter(v -> v.nz > 0.9).toList();
        float u0 = (float) faces.stream().mapToDouble(Vertex::u).min().orElseThrow();
        float u1 = (float) faces.stream().mapToDouble(Vertex::u).max().orElseThrow();
        float v0 = (float) faces.stream().mapToDouble(Vertex::v).min().orElseThrow();
        float v1 = (float) faces.stream().mapToDouble(Vertex::v).max().orElseThrow();
        // Corners are matched by exact float equality, which holds because min and max were taken
        // from these same vertices.
        Vertex origin = faces.stream().filter(v -> v.u == u0 && v.v == v0).findFirst().orElseThrow();
        Vertex alongU = faces.stream().filter(v -> v.u == u1 && v.v == v0).findFirst().orElseThrow();
        Vertex alongV = faces.stream().filter(v -> v.u == u0 && v.v == v1).findFirst().orElseThrow();

        try (InputStream stream = GreninjaKunaiModel.class.getResourceAsStream(
                "/assets/cobblemon_relics/textures/model/cobblemon_greninja_182.png")) {
            BufferedImage image = ImageIO.read(stream);
            // UV bounds become a pixel rectangle; e.g. u0 = 0.25 and u1 = 0.375 on a 64-pixel-wide
            // image give x0 = 16 and width 8.
            int x0 = Math.round(u0 * image.getWidth());
            int y0 = Math.round(v0 * image.getHeight());
            int width = Math.round((u1 - u0) * image.getWidth());
            int height = Math.round((v1 - v0) * image.getHeight());
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Only opaque pixels produce walls, and each wall samples the pixel's own
                    // center UV at all four corners, so it takes that pixel's color.
                    if (!opaque(image, x0 + x, y0 + y, x0, y0, width, height)) continue;
                    Vector3f center = point(origin, alongU, alongV, (x + 0.5f) / width, (y + 0.5f) / height);
                    float centerU = (x0 + x + 0.5f) / image.getWidth();
                    float centerV = (y0 + y + 0.5f) / image.getHeight();
                    // Each neighbour that is transparent or outside the rectangle exposes one
                    // side: left and right add vertical walls at x and x + 1, top and bottom add
                    // horizontal walls at y and y + 1.
                    if (!opaque(image, x0 + x - 1, y0 + y, x0, y0, width, height)) {
                        edge(mesh,
                                point(origin, alongU, alongV, x / (float) width, y / (float) height),
                                point(origin, alongU, alongV, x / (float) width, (y + 1) / (float) height),
                                center, centerU, centerV);
                    }
                    if (!opaque(image, x0 + x + 1, y0 + y, x0, y0, width, height)) {
                        edge(mesh,
                                point(origin, alongU, alongV, (x + 1) / (float) width, y / (float) height),
                                point(origin, alongU, alongV, (x + 1) / (float) width, (y + 1) / (float) height),
                                center, centerU, centerV);
                    }
                    if (!opaque(image, x0 + x, y0 + y - 1, x0, y0, width, height)) {
                        edge(mesh,
                                point(origin, alongU, alongV, x / (float) width, y / (float) height),
                                point(origin, alongU, alongV, (x + 1) / (float) width, y / (float) height),
                                center, centerU, centerV);
                    }
                    if (!opaque(image, x0 + x, y0 + y + 1, x0, y0, width, height)) {
                        edge(mesh,
                                point(origin, alongU, alongV, x / (float) width, (y + 1) / (float) height),
                                point(origin, alongU, alongV, (x + 1) / (float) width, (y + 1) / (float) height),
                                center, centerU, centerV);
                    }
                }
            }
        } catch (IOException exception) {
            // Rethrown unchecked because bake runs from the static field initializer, which cannot
            // throw a checked exception.
            throw new IllegalStateException("Unable to extrude Greninja kunai sprite", exception);
        }
        // List.copyOf returns an unmodifiable list, so MESH cannot change after baking.
        return List.copyOf(mesh);
    }

    /**
     * Pixels outside the sprite rectangle count as transparent, which closes the outline at the
     * rectangle border even where neighbouring texture pixels are opaque; inside, any nonzero
     * alpha (the top byte of the ARGB value) counts as opaque.
     */
    private static boolean opaque(BufferedImage image, int px, int py, int x0, int y0, int width, int height) {
        return px >= x0 && px < x0 + width && py >= y0 && py < y0 + height
                && image.getRGB(px, py) >>> 24 > 0;
    }

    /**
     * Affine blend of the two corner edges: (0, 0) gives origin, (1, 0) alongU, (0, 1) alongV, and
     * (0.5, 0) the midpoint between origin and alongU. Z is left at 0 because edge sets the depth
     * itself.
     */
    private static Vector3f point(Vertex origin, Vertex alongU, Vertex alongV, float u, float v) {
        return new Vector3f(
                origin.x + (alongU.x - origin.x) * u + (alongV.x - origin.x) * v,
                origin.y + (alongU.y - origin.y) * u + (alongV.y - origin.y) * v,
                0.0f);
    }

    /** Adds one side-wall quad along a pixel edge, facing away from the pixel's center. */
    private static void edge(List<Vertex> mesh, Vector3f a, Vector3f b, Vector3f center, float u, float v) {
        // Zero-length edges are dropped. The normal is the edge direction turned a quarter turn in
        // the XY plane; e.g. a = (0, 0), b = (0, 1) gives (-1, 0). If it points toward the pixel
        // center, the endpoints swap and the normal flips, so each wall faces outward.
        if (a.distanceSquared(b) < 1.0e-10) return;
        Vector3f normal = new Vector3f(-(b.y - a.y), b.x - a.x, 0.0f).normalize();
        if (normal.dot(new Vector3f(a).add(b).mul(0.5f).sub(center)) < 0.0f) {
            Vector3f swap = a; a = b; b = swap; normal.negate();
        }
        // Quad order is a front, b front, b back, a back; the swap above keeps this order
        // consistent with the outward normal.
        mesh.add(new Vertex(a.x, a.y, HALF_DEPTH, u, v, normal.x, normal.y, 0.0f));
        mesh.add(new Vertex(b.x, b.y, HALF_DEPTH, u, v, normal.x, normal.y, 0.0f));
        mesh.add(new Vertex(b.x, b.y, -HALF_DEPTH, u, v, normal.x, normal.y, 0.0f));
        mesh.add(new Vertex(a.x, a.y, -HALF_DEPTH, u, v, normal.x, normal.y, 0.0f));
    }
}
