/*
 * Carries a single vertical velocity float, encoded by one composed field codec with no entity
 * number or hand flag attached.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JetpackThrustPayload(float verticalVelocity) implements class_8710 {
    public static final class_8710.class_9154<JetpackThrustPayload> ID = new class_8710.class_9154<>(ValteNo.id("jetpack_thrust"));
    public static final class_9139<class_9129, JetpackThrustPayload> CODEC = class_9139.method_56434(
            class_9135.field_48552, JetpackThrustPayload::verticalVelocity,
            JetpackThrustPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
