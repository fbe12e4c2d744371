/*
 * Wraps one flag for whether jump is held, using a single composed field codec that writes only
 * that flag.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JetpackInputPayload(boolean jumpDown) implements class_8710 {
    public static final class_8710.class_9154<JetpackInputPayload> ID = new class_8710.class_9154<>(ValteNo.id("jetpack_input"));
    public static final class_9139<class_9129, JetpackInputPayload> CODEC = class_9139.method_56434(
            class_9135.field_48547, JetpackInputPayload::jumpDown,
            JetpackInputPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
