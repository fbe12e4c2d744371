/*
 * Builds an axis-aligned box from the positions passed to method_22912 and ignores every other
 * vertex attribute; those methods only return this so chained calls keep working. The min fields
 * start at positive infinity and the max fields at negative infinity, so the first vertex sets all
 * six. If no vertex arrives, they stay infinite with min above max.
 */
package com.valteno.client.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/** Vertex consumer that measures the box around every vertex position it is given. */
@Environment(EnvType.CLIENT)
public final class ModelBounds implements class_4588 {
    public float minX = Float.POSITIVE_INFINITY;
    public float minY = Float.POSITIVE_INFINITY;
    public float minZ = Float.POSITIVE_INFINITY;
    public float maxX = Float.NEGATIVE_INFINITY;
    public float maxY = Float.NEGATIVE_INFINITY;
    public float maxZ = Float.NEGATIVE_INFINITY;
    /** x and z of the highest vertex seen so far. */
    public float highestX;
    public float highestZ;

    @Override public class_4588 method_22912(float x, float y, float z) {
        // This check runs before maxY is raised, so highestX and highestZ move only on a strictly
        // higher y. On a tie the first vertex at that height wins: for y values 1, 3, 3, the x and
        // z of the first 3 are kept.
        if (y > maxY) {
            highestX = x;
            highestZ = z;
        }
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
        return this;
    }

    @Override public class_4588 method_1336(int r, int g, int b, int a) {
        return this;
    }

    @Override public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override public class_4588 method_60796(int u, int v) {
        return this;
    }

    @Override public class_4588 method_22921(int u, int v) {
        return this;
    }

    @Override public class_4588 method_22914(float x, float y, float z) {
        return this;
    }
}
