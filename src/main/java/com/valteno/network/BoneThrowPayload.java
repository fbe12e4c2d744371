/*
 * Sends an entity number, a hand flag, a phase and a throw power, with the power packed into one
 * byte instead of a float.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BoneThrowPayload(int entity, boolean offHand, int phase, float power) implements class_8710 {
    public static final class_8710.class_9154<BoneThrowPayload> ID = new class_8710.class_9154<>(ValteNo.id("bone_throw"));
    public static final class_9139<class_9129, BoneThrowPayload> CODEC = new class_9139<>() {
        @Override public BoneThrowPayload decode(class_9129 b) {
            // Dividing by 255f maps the byte back to 0..1; for example, 0.5 encodes as
            // round(127.5) = 128 and decodes as about 0.502, so power is only accurate to within
            // half of 1/255.
            return new BoneThrowPayload(b.method_10816(), b.readBoolean(), b.readUnsignedByte(), b.readUnsignedByte() / 255f);
        }
        // Power is quantised to one unsigned byte in the range 0..1.
        @Override public void encode(class_9129 b, BoneThrowPayload p) {
            // Clamping before scaling keeps out-of-range power from wrapping: 1.4 is sent as 255
            // and -0.2 as 0.
            b.method_10804(p.entity); b.method_52964(p.offHand); b.method_52997(p.phase); b.method_52997(Math.round(Math.clamp(p.power, 0f, 1f) * 255f));
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
