/*
 * Carries a player id, a phase, four vectors, a descending flag and a distance; a hand-written
 * codec writes them in component order, each vector as three doubles in x, y, z order.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SneaslerStatePayload(
    int player,
    int phase,
    class_243 anchor,
    class_243 direction,
    boolean descending,
    class_243 contact,
    class_243 motion,
    float distance
) implements class_8710 {
    public static final class_8710.class_9154<SneaslerStatePayload> ID = new class_8710.class_9154<>(ValteNo.id("sneasler_state"));

    public static final class_9139<class_9129, SneaslerStatePayload> CODEC = new class_9139<>() {
        // Reads three doubles in x, y, z order, matching the order used by write below.
        private class_243 vec(class_9129 buf) {
            return new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        @Override
        public SneaslerStatePayload decode(class_9129 buf) {
            // Java evaluates arguments left to right, so the reads here follow the encode order
            // exactly; reordering either side shifts every later field.
            return new SneaslerStatePayload(buf.method_10816(), buf.method_10816(), vec(buf), vec(buf), buf.readBoolean(), vec(buf), vec(buf), buf.readFloat());
        }

        private void write(class_9129 buf, class_243 vec) {
            buf.method_52940(vec.field_1352); buf.method_52940(vec.field_1351); buf.method_52940(vec.field_1350);
        }

        @Override
        public void encode(class_9129 buf, SneaslerStatePayload payload) {
            // Field order here must stay in step with decode: player, phase, anchor, direction,
            // descending, contact, motion, distance.
            buf.method_10804(payload.player); buf.method_10804(payload.phase);
            write(buf, payload.anchor); write(buf, payload.direction);
            buf.method_52964(payload.descending); write(buf, payload.contact);
            write(buf, payload.motion); buf.method_52941(payload.distance);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
