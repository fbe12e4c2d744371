/*
 * Describes a claw effect with a player number, a mode, a hand flag, a power value and two points,
 * from and to. Encode writes the scalar fields and then both points as three doubles each in one
 * loop, and decode rebuilds the points with a private helper called twice.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClawEffectPayload(int player, int mode, boolean offHand, float power, class_243 from, class_243 to)
        implements class_8710 {
    public static final class_8710.class_9154<ClawEffectPayload> ID = new class_8710.class_9154<>(ValteNo.id("claw_effect"));
    public static final class_9139<class_9129, ClawEffectPayload> CODEC = new class_9139<>() {
        @Override public ClawEffectPayload decode(class_9129 b) {
            // Java evaluates arguments left to right, so the first vec call reads from and the
            // second reads to, which matches the order of the encode loop.
            return new ClawEffectPayload(b.method_10816(), b.readByte(), b.readBoolean(), b.readFloat(), vec(b), vec(b));
        }
        private class_243 vec(class_9129 b) {
            return new class_243(b.readDouble(), b.readDouble(), b.readDouble());
        }
        @Override public void encode(class_9129 b, ClawEffectPayload p) {
            b.method_10804(p.player); b.method_52997(p.mode); b.method_52964(p.offHand); b.method_52941(p.power);
            // The array fixes the order as from then to; reordering it would swap the two points
            // on the receiving side.
            for (class_243 v : new class_243[]{p.from, p.to}) {
                b.method_52940(v.field_1352); b.method_52940(v.field_1351); b.method_52940(v.field_1350);
            }
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
