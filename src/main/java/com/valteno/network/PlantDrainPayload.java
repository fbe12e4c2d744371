/*
 * Pairs a plant number with a source point. The codec writes the number first and then the point
 * as three doubles, and decode reads them back in that order into a new vector.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PlantDrainPayload(int plantId, class_243 source) implements class_8710 {
    public static final class_8710.class_9154<PlantDrainPayload> ID = new class_8710.class_9154<>(ValteNo.id("plant_drain"));
    public static final class_9139<class_9129, PlantDrainPayload> CODEC = new class_9139<>() {
        // The three doubles are passed to the vector constructor in the order encode writes the
        // components, so the point keeps its original component order.
        @Override public PlantDrainPayload decode(class_9129 b) { return new PlantDrainPayload(b.method_10816(), new class_243(b.readDouble(), b.readDouble(), b.readDouble())); }
        @Override public void encode(class_9129 b, PlantDrainPayload p) { b.method_10804(p.plantId); b.method_52940(p.source.field_1352); b.method_52940(p.source.field_1351); b.method_52940(p.source.field_1350); }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
