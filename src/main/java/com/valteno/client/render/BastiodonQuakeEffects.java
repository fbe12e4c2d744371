/*
 * Draws short ground-quake effects on the client: a cracked-ground decal laid over nearby block
 * tops, a flash at the centre, and flying rock sprites. impact() captures everything at the moment
 * of a hit: it samples the terrain under a square of the slam radius, rolls the rocks, and queues
 * a Quake record with its world-time start. tick() drops records after 15 ticks, and render()
 * replays each record every frame from its age in ticks. All state lives in the shared QUAKES
 * deque, which is also emptied when no world is loaded.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.combat.BastiodonSlam;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4066;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_761;

@Environment(EnvType.CLIENT)
public final class BastiodonQuakeEffects {
    public static final class_2960 QUAKE = ValteNo.id("textures/effect/bastiodon_groundquake.png");
    public static final class_2960 SPARK = ValteNo.id("textures/effect/bastiodon_quake_spark.png");
    public static final class_2960 DEBRIS = ValteNo.id("textures/effect/bastiodon_quake_debris.png");
    /**
     * Tile coordinates are offsets from the quake centre, clipped to [-radius, radius]. y is the
     * surface height relative to the centre, and light is the packed lightmap value sampled above
     * that surface.
     */
    @Environment(EnvType.CLIENT) private record Tile(float x0, float z0, float x1, float z1, float y, int light) {}
    /**
     * Start offset, per-tick velocity, half-size and sprite row of one rock, all fixed at impact
     * so every frame replays the same motion.
     */
    @Environment(EnvType.CLIENT) private record Rock(float x, float y, float z, float vx, float vy, float vz, float size, int frame) {}
    /**
     * tiles and rocks are immutable copies, so render() never sees a list that impact() is still
     * filling.
     */
    @Environment(EnvType.CLIENT) private record Quake(class_243 at, long start, float radius, List<Tile> tiles, List<Rock> rocks, int light) {}
    /**
     * Oldest quake at the head and newest at the tail. impact() relies on this order when it trims
     * the deque to 12 entries.
     */
    private static final ArrayDeque<Quake> QUAKES = new ArrayDeque<>();

    public static void clear() {
        QUAKES.clear();
    }

    /**
     * Maps an age of 0–12 ticks onto ten frames at 0.9 frames per tick. For example, age 5 gives
     * 4.5, which truncates to 4, and age 11 gives 9.9, which becomes 9. The clamp keeps negative
     * or late ages on the first and last frames.
     */
    public static int frame(float age) {
        return Math.clamp((int) (age * 18.0f / 20.0f), 0, 9);
    }

    public static void tick(class_310 client) {
        if (client.field_1687 == null) {
            clear();
            return;
        }
        // Uses the same 15-tick lifetime as the age check in render(), so an expired quake is
        // never drawn even before it is removed here.
        QUAKES.removeIf(q -> client.field_1687.method_8510() - q.start >= 15L);
    }

    public static void impact(class_243 at, float power) {
        class_310 client = class_310.method_1551();
        // 16384 is 128 squared, so hits more than 128 blocks from the local player are ignored.
        if (client.field_1687 == null || client.field_1724 == null || client.field_1724.method_5707(at) > 16384.0d) {
            return;
        }

        // Power is clamped to 0..1 before it is turned into a radius, so the tile loops below stay
        // bounded.
        float radius = BastiodonSlam.radius(Math.clamp(power, 0.0f, 1.0f));
        ArrayList<Tile> tiles = new ArrayList<>();
        // Visits every whole block column that overlaps the square around the centre. For a centre
        // x of 10.3 and a radius of 2, x runs from 8 through 12.
        for (int x = (int) Math.floor(at.field_1352 - radius); x < Math.ceil(at.field_1352 + radius); x++) {
            for (int z = (int) Math.floor(at.field_1350 - radius); z < Math.ceil(at.field_1350 + radius); z++) {
                // Each column is clipped to the square. Continuing the example, column 8 spans
                // from -2 (not -2.3) to -1.3.
                float x0 = Math.max(-radius, (float) (x - at.field_1352));
                float z0 = Math.max(-radius, (float) (z - at.field_1350));
                float x1 = Math.min(radius, (float) (x + 1 - at.field_1352));
                float z1 = Math.min(radius, (float) (z + 1 - at.field_1350));
                // Casts downward from 0.8 above the centre to 1.3 below it, through the middle of
                // the clipped cell. Ground outside that height band gets no tile.
                class_243 top = new class_243(at.field_1352 + (x0 + x1) / 2.0f, at.field_1351 + 0.8d, at.field_1350 + (z0 + z1) / 2.0f);
                class_3965 hit = client.field_1687.method_17742(new class_3959(top, top.method_1031(0.0d, -2.1d, 0.0d), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, client.field_1724));
                // Only hits on an upward-facing surface are kept, so walls and misses leave a gap
                // in the decal.
                if (hit.method_17783() != class_239.class_240.field_1333 && hit.method_17780() == class_2350.field_11036) {
                    // Light is read from the block above the hit, where the decal is drawn, rather
                    // than from the solid block, which would be dark.
                    int light = class_761.method_23794(client.field_1687, hit.method_17777().method_10084());
                    // The 0.018 lift keeps the decal just above the block face instead of coplanar
                    // with it.
                    tiles.add(new Tile(x0, z0, x1, z1, (float)(hit.method_17784().field_1351 - at.field_1351) + 0.018f, light));
                }
            }
        }

        ArrayList<Rock> rocks = new ArrayList<>();
        class_5819 random = client.field_1687.field_9229;
        // One particle setting gives 12 rocks; any other gives 32.
        int count = client.field_1690.method_42475().method_41753() == class_4066.field_18199 ? 12 : 32;
        for (int i = 0; i < count; i++) {
            float angle = random.method_43057() * (float)Math.PI * 2.0f;
            // Rocks start within 80% of the radius and fly outward along the same angle at 0.09
            // blocks per tick. They rise at 0.10–0.26 per tick and are 0.09–0.19 in half-size.
            float distance = random.method_43057() * radius * 0.80f;
            float dx = (float)Math.cos(angle), dz = (float)Math.sin(angle);
            rocks.add(new Rock(dx * distance, 0.05f, dz * distance,
                    dx * 0.09f, 0.10f + random.method_43057() * 0.16f, dz * 0.09f,
                    0.09f + random.method_43057() * 0.10f, random.method_43048(3)));
        }
        // Caps the queue at 12 live quakes by discarding the oldest first.
        while (QUAKES.size() >= 12) {
            QUAKES.removeFirst();
        }
        QUAKES.addLast(new Quake(at, client.field_1687.method_8510(), radius, List.copyOf(tiles), List.copyOf(rocks),
                class_761.method_23794(client.field_1687, class_2338.method_49638(at))));
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn during a shader shadow pass, so the effects cast no shadows.
        if (client.field_1687 == null || context.matrixStack() == null || context.consumers() == null
                || ShaderRenderCompat.isShadowPass()) {
            return;
        }
        class_243 eye = context.camera().method_19326();
        class_4587 matrices = context.matrixStack();
        float delta = context.tickCounter().method_60637(false);

        for (Quake quake : QUAKES) {
            // Age is counted in ticks plus the partial tick, so the animation advances smoothly
            // between ticks.
            float age = client.field_1687.method_8510() - quake.start + delta;
            if (age < 0.0f || age >= 15.0f || quake.at.method_1025(eye) > 16384.0d) {
                continue;
            }

            // The push is paired with the pop in the finally block, so an exception while drawing
            // cannot leave the shared matrix stack unbalanced.
            matrices.method_22903();
            try {
                matrices.method_22904(quake.at.field_1352 - eye.field_1352, quake.at.field_1351 - eye.field_1351, quake.at.field_1350 - eye.field_1350);
                if (age < 12.0f) {
                    class_4588 consumer = context.consumers().getBuffer(class_1921.method_23580(QUAKE));
                    int frame = frame(age);
                    // the quake texture holds ten frames side by side
                    for (Tile tile : quake.tiles) {
                        // Maps the tile's x range within -radius..radius onto 0..1 inside the
                        // current tenth of the texture. With a radius of 2, x0 = -2 gives frame/10
                        // and x1 = -1.3 gives (frame + 0.175)/10.
                        float u0 = (frame + (tile.x0 / quake.radius + 1.0f) * 0.5f) / 10.0f;
                        float u1 = (frame + (tile.x1 / quake.radius + 1.0f) * 0.5f) / 10.0f;
                        float v0 = (tile.z0 / quake.radius + 1.0f) * 0.5f;
                        float v1 = (tile.z1 / quake.radius + 1.0f) * 0.5f;
                        plane(matrices, consumer, tile.x0, tile.x1, tile.z0, tile.z1, tile.y, u0, u1, v0, v1, 0xFF, tile.light);
                    }
                }
                if (age < 6.25f) {
                    // The flash steps through five rows at 0.8 rows per tick. Age 6.2 gives 4.96,
                    // which truncates to 4, the last row, and it is drawn at full brightness
                    // regardless of the surroundings.
                    int frame = Math.min(4, (int)(age * 0.80f));
                    class_4588 consumer = context.consumers().getBuffer(class_1921.method_23580(SPARK));
                    plane(matrices, consumer, -1.60f, 1.60f, -1.60f, 1.60f, 0.035f, 0.0f, 1.0f, frame / 5.0f, (frame + 1) / 5.0f, 0xFF, 0x00F000F0);
                }
                if (age < 10.0f) {
                    class_4588 consumer = context.consumers().getBuffer(class_1921.method_23580(DEBRIS));
                    for (Rock rock : quake.rocks) {
                        matrices.method_22903();
                        // Rocks move in a straight line horizontally and follow a parabola
                        // vertically, with 0.035 gravity, and never drop below 0.025. For vy = 0.2
                        // at age 5, y = 0.05 + 1.0 - 0.875 = 0.175.
                        matrices.method_22904(rock.x + rock.vx * age, Math.max(0.025d, rock.y + rock.vy * age - 0.035f * age * age), rock.z + rock.vz * age);
                        // Rotating by the camera orientation turns each rock quad to face the
                        // viewer.
                        matrices.method_22907(context.camera().method_23767());
                        // Size shrinks quadratically to zero at age 10, the same point at which
                        // rocks stop being drawn. Alpha fades linearly and reaches 63 at age 9.
                        float size = rock.size * (1.0f - age * age / 100.0f);
                        int alpha = (int)(255.0f * (1.0f - age / 12.0f));
                        billboard(matrices, consumer, size, rock.frame / 7.0f, (rock.frame + 1) / 7.0f, alpha, quake.light);
                        matrices.method_22909();
                    }
                }
            } finally {
                matrices.method_22909();
            }
        }
    }

    /**
     * Emits one horizontal quad at height y with an upward normal. The four corners go in sequence
     * around the rectangle.
     */
    private static void plane(class_4587 matrices, class_4588 consumer, float x0, float x1, float z0, float z1, float y, float u0, float u1, float v0, float v1, int alpha, int light) {
        vertex(matrices, consumer, x0, y, z0, u0, v0, alpha, light, 0, 1, 0);
        vertex(matrices, consumer, x0, y, z1, u0, v1, alpha, light, 0, 1, 0);
        vertex(matrices, consumer, x1, y, z1, u1, v1, alpha, light, 0, 1, 0);
        vertex(matrices, consumer, x1, y, z0, u1, v0, alpha, light, 0, 1, 0);
    }

    /**
     * Emits a square of half-size `size` in the local XY plane, facing +Z. It uses the full
     * texture width and the given vertical band, so v0..v1 selects the sprite row.
     */
    private static void billboard(class_4587 matrices, class_4588 consumer, float size, float v0, float v1, int alpha, int light) {
        vertex(matrices, consumer, -size, -size, 0.0f, 0.0f, v1, alpha, light, 0, 0, 1);
        vertex(matrices, consumer, size, -size, 0.0f, 1.0f, v1, alpha, light, 0, 0, 1);
        vertex(matrices, consumer, size, size, 0.0f, 1.0f, v0, alpha, light, 0, 0, 1);
        vertex(matrices, consumer, -size, size, 0.0f, 0.0f, v0, alpha, light, 0, 0, 1);
    }

    private static void vertex(class_4587 matrices, class_4588 consumer, float x, float y, float z, float u, float v, int alpha, int light, int nx, int ny, int nz) {
        // The position and normal both go through the current matrix entry, so the caller's
        // translations and rotations apply. The colour is white, with only alpha varying.
        consumer.method_22918(matrices.method_23760().method_23761(), x, y, z).method_1336(255, 255, 255, alpha).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(light).method_60831(matrices.method_23760(), nx, ny, nz);
    }
}
