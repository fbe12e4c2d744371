/*
 * Wraps a single hand flag with a one-field composed codec, registered under the name "axe_attack"
 * rather than a name matching the record.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AxeUsePayload(boolean offHand) implements class_8710 {
    public static final class_8710.class_9154<AxeUsePayload> ID = new class_8710.class_9154<>(ValteNo.id("axe_attack"));
    public static final class_9139<class_9129, AxeUsePayload> CODEC =
            class_9139.method_56434(class_9135.field_48547, AxeUsePayload::offHand, AxeUsePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
