/*
 * Carries one steering direction in a single byte through a hand-written codec.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BoneSteerPayload(int direction) implements class_8710 {
    public static final class_8710.class_9154<BoneSteerPayload> ID = new class_8710.class_9154<>(ValteNo.id("bone_steer"));
    public static final class_9139<class_9129, BoneSteerPayload> CODEC =
            new class_9139<>() {
                // The direction is read as a signed byte, so -1 comes back as -1, while values
                // outside -128 to 127 keep only their low byte.
                @Override public BoneSteerPayload decode(class_9129 b) { return new BoneSteerPayload(b.readByte()); }
                @Override public void encode(class_9129 b, BoneSteerPayload p) { b.method_52997(p.direction); }
            };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
