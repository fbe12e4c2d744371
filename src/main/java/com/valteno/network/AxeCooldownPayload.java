/*
 * Pairs a tick count with a hand flag using two stock field codecs, so the wire order is ticks
 * then leftHand.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AxeCooldownPayload(int ticks, boolean leftHand) implements class_8710 {
    public static final class_8710.class_9154<AxeCooldownPayload> ID = new class_8710.class_9154<>(ValteNo.id("axe_cooldown"));
    /**
     * Each codec is paired with the getter it encodes, and the decoded values go to the
     * constructor in the same order, which must match the record's components.
     */
    public static final class_9139<class_9129, AxeCooldownPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, AxeCooldownPayload::ticks,
            class_9135.field_48547, AxeCooldownPayload::leftHand,
            AxeCooldownPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
