/*
 * Carries a player's web state: phase, hand, a position, current and target length, up to seven
 * corner points, an anchor entity id and a face. The compact constructor copies the path and caps
 * it at seven. The custom codec repeats that cap while decoding, so a list that is too long is
 * rejected on both the building side and the reading side.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WebStatePayload(
    int player,
    int phase,
    boolean offhand,
    double x,
    double y,
    double z,
    float length,
    float targetLength,
    List<class_243> path,
    int anchorEntity,
    int face
) implements class_8710 {
    /**
     * Simplest form: targetLength equals length, the path is empty, anchorEntity is -1 and face is
     * 1.
     */
    public WebStatePayload(int player, int phase, boolean offhand, double x, double y, double z, float length) {
        this(player, phase, offhand, x, y, z, length, length, List.of(), -1, 1);
    }

    /**
     * Uses the same defaults for anchorEntity (-1) and face (1), but takes an explicit target and
     * path.
     */
    public WebStatePayload(int player, int phase, boolean offhand, double x, double y, double z, float length, float target, List<class_243> path) {
        this(player, phase, offhand, x, y, z, length, target, path, -1, 1);
    }

    public WebStatePayload {
        // List.copyOf gives an unmodifiable snapshot and throws a NullPointerException on a null
        // list or a null corner.
        path = List.copyOf(path);
        if (path.size() > 7) throw new IllegalArgumentException("Too many web corners");
    }

    public static final class_8710.class_9154<WebStatePayload> ID = new class_8710.class_9154<>(ValteNo.id("web_state"));

    public static final class_9139<class_9129, WebStatePayload> CODEC = new class_9139<>() {
        @Override
        public WebStatePayload decode(class_9129 buf) {
            int player = buf.method_10816();
            int phase = buf.method_10816();
            boolean off = buf.readBoolean();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float length = buf.readFloat();
            float target = buf.readFloat();
            int size = buf.method_10816();
            // Checking the count before the loop keeps a negative or oversized value from driving
            // reads; a size of 8 is rejected here before any corner is read.
            if (size < 0 || size > 7) throw new IllegalArgumentException("Invalid web path");
            ArrayList<class_243> path = new ArrayList<>();
            for (int i = 0; i < size; ++i) path.add(new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()));
            // The last two var-ints are anchorEntity then face, read after the corners to match
            // the tail of encode.
            return new WebStatePayload(player, phase, off, x, y, z, length, target, path, buf.method_10816(), buf.method_10816());
        }

        @Override
        public void encode(class_9129 buf, WebStatePayload payload) {
            buf.method_10804(payload.player);
            buf.method_10804(payload.phase);
            buf.method_52964(payload.offhand);
            buf.method_52940(payload.x);
            buf.method_52940(payload.y);
            buf.method_52940(payload.z);
            buf.method_52941(payload.length);
            buf.method_52941(payload.targetLength);
            buf.method_10804(payload.path.size());
            for (class_243 point : payload.path) {
                buf.method_52940(point.field_1352); buf.method_52940(point.field_1351); buf.method_52940(point.field_1350);
            }
            buf.method_10804(payload.anchorEntity);
            buf.method_10804(payload.face);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
