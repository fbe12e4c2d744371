/*
 * Describes a kunai effect with a player number, hand and burst flags, a start point, a
 * destination and a path of points whose length is capped at KunaiFlightPath.MAX_POINTS. The
 * compact constructor enforces the cap and keeps an unmodifiable copy of the list. The decoder
 * checks the point count before building the list, so every instance, whether built locally or
 * decoded, holds at most MAX_POINTS points.
 */
package com.valteno.network;

import com.valteno.ValteNo;
import com.valteno.combat.KunaiFlightPath;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record KunaiEffectPayload(int playerId, boolean offhand, boolean burst, class_243 position,
                                 class_243 destination, List<class_243> path) implements class_8710 {
    public KunaiEffectPayload {
        // List.copyOf returns an unmodifiable list and throws NullPointerException for a null list
        // or a null point, so callers can't change the path after construction.
        path = List.copyOf(path);
        // The check runs on the copy, so it tests the list the record actually keeps.
        if (path.size() > KunaiFlightPath.MAX_POINTS) throw new IllegalArgumentException("Kunai path too large");
    }
    public static final class_8710.class_9154<KunaiEffectPayload> ID = new class_8710.class_9154<>(ValteNo.id("kunai_effect"));
    public static final class_9139<class_9129, KunaiEffectPayload> CODEC = new class_9139<>() {
        @Override public KunaiEffectPayload decode(class_9129 buffer) {
            int id = buffer.method_10816();
            boolean off = buffer.readBoolean();
            boolean burst = buffer.readBoolean();
            class_243 start = new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            class_243 end = new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            int count = buffer.method_10816();
            // The count from the buffer is checked before it sizes the ArrayList, so a negative or
            // oversized count fails with this message before any list is allocated or any point is
            // read.
            if (count < 0 || count > KunaiFlightPath.MAX_POINTS) throw new IllegalArgumentException("Invalid kunai path size");
            ArrayList<class_243> path = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                path.add(new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
            }
            // The constructor copies the path again and repeats the size check, so this working
            // ArrayList is not kept.
            return new KunaiEffectPayload(id, off, burst, start, end, path);
        }
        @Override public void encode(class_9129 buffer, KunaiEffectPayload payload) {
            buffer.method_10804(payload.playerId);
            buffer.method_52964(payload.offhand);
            buffer.method_52964(payload.burst);
            buffer.method_52940(payload.position.field_1352); buffer.method_52940(payload.position.field_1351); buffer.method_52940(payload.position.field_1350);
            buffer.method_52940(payload.destination.field_1352); buffer.method_52940(payload.destination.field_1351); buffer.method_52940(payload.destination.field_1350);
            // The size goes before the points so decode knows how many triples to read; three
            // points are written as one count followed by nine doubles.
            buffer.method_10804(payload.path.size());
            for (class_243 point : payload.path) {
                buffer.method_52940(point.field_1352); buffer.method_52940(point.field_1351); buffer.method_52940(point.field_1350);
            }
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
