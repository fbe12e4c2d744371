/*
 * Carries an entity id and an off-hand flag as a custom payload, encoded as a var-int followed by
 * a boolean, with the codec rebuilding the record through its canonical constructor.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShieldBashPayload(int entityId, boolean offHand) implements class_8710 {
    public static final class_8710.class_9154<ShieldBashPayload> ID = new class_8710.class_9154<>(ValteNo.id("shield_bash"));

    public static final class_9139<class_9129, ShieldBashPayload> CODEC = class_9139.method_56435(
        class_9135.field_48550, ShieldBashPayload::entityId,
        class_9135.field_48547, ShieldBashPayload::offHand,
        ShieldBashPayload::new
    );

    /**
     * Returns the shared ID, which ties every instance to the "shield_bash" channel.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
