/*
 * Uses the same layout as the claw mode payload: a hand flag followed by a signed direction byte,
 * with decode reading in the order encode writes.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DrillModePayload(boolean offHand, int direction) implements class_8710 {
    public static final class_8710.class_9154<DrillModePayload> ID = new class_8710.class_9154<>(ValteNo.id("drill_mode"));
    public static final class_9139<class_9129, DrillModePayload> CODEC =
            new class_9139<>() {
                // The signed read lets the direction be -1 or +1; any value outside -128 to 127 is
                // cut down to its low byte.
                @Override public DrillModePayload decode(class_9129 b) { return new DrillModePayload(b.readBoolean(), b.readByte()); }
                @Override public void encode(class_9129 b, DrillModePayload p) { b.method_52964(p.offHand); b.method_52997(p.direction); }
            };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
