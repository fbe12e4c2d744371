/*
 * Registers the plant's sound events and plays them on the server, and sends drain and impact
 * packets to players within 48 blocks. CRY is registered when the class loads. initialize()
 * registers an actor and a target sound for every PlantMove into SOUNDS, indexed by ordinal, so it
 * must run before sound, drain or impact are called. drain and impact do nothing unless the world
 * is a class_3218; sound makes no such check.
 */
package com.valteno.scovillain;

import com.valteno.ValteNo;
import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.network.PlantDrainPayload;
import com.valteno.network.PlantImpactPayload;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/** Shared server-side sound and network hooks for the plant's moves. */
public final class PlantEffects {

    /**
     * Registered under the id scovillain.cry in class_7923.field_41172 during class
     * initialisation, apart from initialize().
     */
    public static final class_3414 CRY = class_2378.method_10230(
            class_7923.field_41172,
            ValteNo.id("scovillain.cry"),
            class_3414.method_47908(ValteNo.id("scovillain.cry"))
    );

    // Per move: index 0 is the actor voice, index 1 the target voice.
    private static final class_3414[][] SOUNDS =
            new class_3414[PlantMove.values().length][2];

    public static void initialize() {
        for (PlantMove move : PlantMove.values()) {
            for (int i = 0; i < 2; i++) {
                // Builds ids such as scovillain.flamethrower.actor and
                // scovillain.flamethrower.target from move.id, so every enum value gets both
                // sounds, SEED_BOMB included.
                class_2960 id = ValteNo.id("scovillain."
                        + move.id + (i == 0 ? ".actor" : ".target"));
                SOUNDS[move.ordinal()][i] = class_2378.method_10230(
                        class_7923.field_41172,
                        id,
                        class_3414.method_47908(id)
                );
            }
        }
    }

    /** Plays the actor or target voice of a move at the plant. */
    public static void sound(ScovillainPlantEntity source, PlantMove move,
            boolean target) {
        source.method_37908().method_43128(null, source.method_23317(), source.method_23318(), source.method_23321(),
                        SOUNDS[move.ordinal()][target ? 1 : 0], class_3419.field_15245,
                        0.65F, 1.0F);
    }

    /** Plays the drain voice at the drained position and tells nearby players about it. */
    public static void drain(ScovillainPlantEntity source, class_243 position) {
        if (!(source.method_37908() instanceof class_3218 level)) {
            return;
        }
        // Always plays GIGA_DRAIN's target voice, at the drained position rather than at the
        // plant.
        level.method_43128(null, position.field_1352, position.field_1351, position.field_1350,
                SOUNDS[PlantMove.GIGA_DRAIN.ordinal()][1], class_3419.field_15245, 0.65F, 1.0F);
        PlantDrainPayload packet = new PlantDrainPayload(source.method_5628(), position);
        // Recipients are chosen around the plant's own position; impact chooses them around the
        // hit position instead.
        for (class_3222 player : PlayerLookup.around(level, source.method_19538(), 48.0)) {
            ServerPlayNetworking.send(player, packet);
        }
    }

    /** Target-role voice and a move-specific impact packet for nearby players. */
    public static void impact(ScovillainPlantEntity source, PlantMove move, class_243 position,
            class_243 normal) {
        if (!(source.method_37908() instanceof class_3218 level)) {
            return;
        }
        level.method_43128(null, position.field_1352, position.field_1351, position.field_1350,
                SOUNDS[move.ordinal()][1], class_3419.field_15245, 0.65F, 1.0F);
        // The packet carries the move ordinal, which PlantMove.byId maps back to the move.
        PlantImpactPayload packet = new PlantImpactPayload(move.ordinal(), position);
        for (class_3222 player : PlayerLookup.around(level, position, 48.0)) {
            ServerPlayNetworking.send(player, packet);
        }
    }
}
