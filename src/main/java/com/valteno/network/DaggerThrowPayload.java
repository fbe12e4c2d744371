/*
 * Carries an entity number, a hand flag and a phase, which the hand-written codec writes in that
 * order and reads back in the same order.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DaggerThrowPayload(int entity, boolean offHand, int phase) implements class_8710 {
    public static final class_8710.class_9154<DaggerThrowPayload> ID = new class_8710.class_9154<>(ValteNo.id("dagger_throw"));
    public static final class_9139<class_9129, DaggerThrowPayload> CODEC = new class_9139<>() {
        @Override public DaggerThrowPayload decode(class_9129 b) {
            // The phase is read unsigned, so 0 to 255 round-trips and larger values keep only
            // their low byte; for example, 260 arrives as 4.
            return new DaggerThrowPayload(b.method_10816(), b.readBoolean(), b.readUnsignedByte());
        }
        @Override public void encode(class_9129 b, DaggerThrowPayload p) {
            b.method_10804(p.entity); b.method_52964(p.offHand); b.method_52997(p.phase);
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
