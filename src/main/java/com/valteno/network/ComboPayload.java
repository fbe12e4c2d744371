/*
 * Pairs a combo count with a hand flag through two composed field codecs. The values are written
 * in the order combo then leftHand and passed to the constructor in that order.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ComboPayload(int combo, boolean leftHand) implements class_8710 {
    public static final class_8710.class_9154<ComboPayload> ID = new class_8710.class_9154<>(ValteNo.id("combo"));
    public static final class_9139<class_9129, ComboPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, ComboPayload::combo,
            class_9135.field_48547, ComboPayload::leftHand,
            ComboPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
