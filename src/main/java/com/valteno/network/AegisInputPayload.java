/*
 * Wraps a single action number in a one-byte payload with its own hand-written codec.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AegisInputPayload(int action) implements class_8710 {
    public static final class_8710.class_9154<AegisInputPayload> ID = new class_8710.class_9154<>(ValteNo.id("aegis_input"));
    public static final class_9139<class_9129, AegisInputPayload> CODEC =
            new class_9139<>() {
                @Override
                public AegisInputPayload decode(class_9129 b) {
                    // The action is read unsigned, so it ranges from 0 to 255; an action of -1
                    // written as one byte would arrive as 255.
                    return new AegisInputPayload(b.readUnsignedByte());
                }
                @Override
                public void encode(class_9129 b, AegisInputPayload p) {
                    b.method_52997(p.action);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
