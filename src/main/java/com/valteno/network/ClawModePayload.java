/*
 * Carries a hand flag and a signed direction in two bytes, with the hand flag first.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClawModePayload(boolean offHand, int direction) implements class_8710 {
    public static final class_8710.class_9154<ClawModePayload> ID = new class_8710.class_9154<>(ValteNo.id("claw_mode"));
    public static final class_9139<class_9129, ClawModePayload> CODEC =
            new class_9139<>() {
                // The direction is read as a signed byte, so -1 survives the round trip; decode
                // must read the boolean before the byte, as encode writes them.
                @Override public ClawModePayload decode(class_9129 b) { return new ClawModePayload(b.readBoolean(), b.readByte()); }
                @Override public void encode(class_9129 b, ClawModePayload p) { b.method_52964(p.offHand); b.method_52997(p.direction); }
            };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
