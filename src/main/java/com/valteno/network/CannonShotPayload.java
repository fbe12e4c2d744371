/*
 * Carries an entity number, a hand flag and a power value through three composed field codecs, in
 * the order entityId, offHand, power. Power keeps its float type rather than being packed into a
 * byte.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CannonShotPayload(int entityId, boolean offHand, float power) implements class_8710 {
    public static final class_8710.class_9154<CannonShotPayload> ID = new class_8710.class_9154<>(ValteNo.id("cannon_shot"));
    public static final class_9139<class_9129, CannonShotPayload> CODEC = class_9139.method_56436(
            class_9135.field_48550, CannonShotPayload::entityId,
            class_9135.field_48547, CannonShotPayload::offHand,
            class_9135.field_48552, CannonShotPayload::power,
            CannonShotPayload::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
