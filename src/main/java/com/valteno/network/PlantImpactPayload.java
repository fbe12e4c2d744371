/*
 * Pairs a move number with an impact position, using the same layout as the plant drain payload:
 * one number followed by three doubles for the point.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PlantImpactPayload(int move, class_243 position) implements class_8710 {
    public static final class_8710.class_9154<PlantImpactPayload> ID = new class_8710.class_9154<>(ValteNo.id("plant_impact"));
    public static final class_9139<class_9129, PlantImpactPayload> CODEC = new class_9139<>() {
        @Override public PlantImpactPayload decode(class_9129 b) { return new PlantImpactPayload(b.method_10816(), new class_243(b.readDouble(), b.readDouble(), b.readDouble())); }
        // The move number uses the same int writer as the entity numbers in the other payloads and
        // must be read back with the matching reader in decode.
        @Override public void encode(class_9129 b, PlantImpactPayload p) { b.method_10804(p.move); b.method_52940(p.position.field_1352); b.method_52940(p.position.field_1351); b.method_52940(p.position.field_1350); }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
