/*
 * Bundles an entity number, a phase, a hand flag, a position and a power value. The hand-written
 * codec writes them in record order, with the position as three doubles, and decode reads them
 * back in that same order.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BastiodonSlamPayload(int entity, int phase, boolean offHand, class_243 position, float power) implements class_8710 {
    public static final class_8710.class_9154<BastiodonSlamPayload> ID = new class_8710.class_9154<>(ValteNo.id("bastiodon_slam"));
    public static final class_9139<class_9129, BastiodonSlamPayload> CODEC = new class_9139<>() {
        @Override public BastiodonSlamPayload decode(class_9129 b) {
            // The phase is read as a signed byte here, so only -128 to 127 round-trips; a phase of
            // 200 would decode as -56.
            return new BastiodonSlamPayload(b.method_10816(), b.readByte(), b.readBoolean(), new class_243(b.readDouble(), b.readDouble(), b.readDouble()), b.readFloat());
        }
        @Override public void encode(class_9129 b, BastiodonSlamPayload p) {
            // Position components go out as three doubles and power as one float, which is 28
            // bytes after the entity, phase and hand fields.
            b.method_10804(p.entity); b.method_52997(p.phase); b.method_52964(p.offHand); b.method_52940(p.position.field_1352); b.method_52940(p.position.field_1351); b.method_52940(p.position.field_1350); b.method_52941(p.power);
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
