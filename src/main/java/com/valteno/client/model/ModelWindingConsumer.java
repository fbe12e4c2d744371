/*
 * Buffers each quad's four vertices and forwards them to a bound target class_4588, either in the
 * order received or with the second and fourth vertices swapped, which flips the quad's winding.
 * Callers first call bind with a target and a direction, then feed the per-vertex calls, ending
 * each vertex with method_22914. The fourth method_22914 replays the whole quad through
 * method_23919.
 */
package com.valteno.client.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/** Converts exact triangle visibility back to the reference plane's quad winding. */
@Environment(EnvType.CLIENT)
public final class ModelWindingConsumer implements class_4588 {
    /**
     * Per vertex: position in slots 0–2, u and v in slots 3–4, and the method_22914 arguments in
     * slots 5–7.
     */
    private final float[][] values = new float[4][8];
    /**
     * Per vertex: the packed color in slot 0, then the packed int pairs from method_60796 and
     * method_22921.
     */
    private final int[][] attributes = new int[4][3];
    private class_4588 target;
    private boolean reverse;
    private int index;

    public class_4588 bind(class_4588 target, boolean reverse) {
        // Rebinding mid-quad would send already-buffered vertices to the new target and direction,
        // so it is refused until all four have arrived.
        if (index != 0) throw new IllegalStateException("Incomplete model quad");
        this.target = target;
        this.reverse = reverse;
        return this;
    }

    @Override public class_4588 method_22912(float x, float y, float z) {
        values[index][0] = x;
        values[index][1] = y;
        values[index][2] = z;
        return this;
    }

    @Override public class_4588 method_1336(int r, int g, int b, int a) {
        // Example: r=255, g=0, b=0, a=128 packs to 0x80FF0000.
        attributes[index][0] = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    @Override public class_4588 method_22913(float u, float v) {
        values[index][3] = u;
        values[index][4] = v;
        return this;
    }

    public class_4588 method_60796(int u, int v) {
        // v goes in the high 16 bits and u in the low 16 bits.
        attributes[index][1] = v << 16 | u;
        return this;
    }

    public class_4588 method_22921(int u, int v) {
        attributes[index][2] = v << 16 | u;
        return this;
    }

    public class_4588 method_22914(float x, float y, float z) {
        values[index][5] = x;
        values[index][6] = y;
        values[index][7] = z;
        // method_22914 closes each vertex, so every other per-vertex call must come before it; the
        // first three calls only advance index.
        if (++index != 4) return this;
        emit(0);
        // The forward order is 0,1,2,3 and the reversed order is 0,3,2,1, which keeps the 0–2
        // diagonal but mirrors the winding.
        emit(reverse ? 3 : 1);
        emit(2);
        emit(reverse ? 1 : 3);
        // Resetting here makes the next bind legal and starts the next quad at slot 0.
        index = 0;
        return this;
    }

    private void emit(int vertex) {
        float[] value = values[vertex];
        int[] attribute = attributes[vertex];
        target.method_23919(value[0], value[1], value[2], attribute[0], value[3], value[4], attribute[1], attribute[2], value[5], value[6], value[7]);
    }
}
