/*
 * Carries an entity number, a phase and a hand flag in a fixed layout, using a hand-written codec
 * whose decode reads the fields in exactly the order encode writes them.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AegisAnimationPayload(int entity, int phase, boolean offHand) implements class_8710 {
    public static final class_8710.class_9154<AegisAnimationPayload> ID = new class_8710.class_9154<>(ValteNo.id("aegis_animation"));
    public static final class_9139<class_9129, AegisAnimationPayload> CODEC =
            new class_9139<>() {
                @Override
                public AegisAnimationPayload decode(class_9129 b) {
                    // The phase is read back as an unsigned byte, so only 0 to 255 round-trips; a
                    // phase of 256 would arrive as 0.
                    return new AegisAnimationPayload(b.method_10816(), b.readUnsignedByte(), b.readBoolean());
                }
                @Override
                public void encode(class_9129 b, AegisAnimationPayload p) {
                    b.method_10804(p.entity);
                    b.method_52997(p.phase);
                    b.method_52964(p.offHand);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
