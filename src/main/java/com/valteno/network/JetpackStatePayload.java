/*
 * Pairs an entity number with an active flag through two composed field codecs, sent as entityId
 * then active. Each payload reports the state of one entity.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JetpackStatePayload(int entityId, boolean active) implements class_8710 {
    public static final class_8710.class_9154<JetpackStatePayload> ID = new class_8710.class_9154<>(ValteNo.id("jetpack_state"));
    public static final class_9139<class_9129, JetpackStatePayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, JetpackStatePayload::entityId,
            class_9135.field_48547, JetpackStatePayload::active,
            JetpackStatePayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
