/*
 * Registers the item data components used across the mod, each with a persistent codec and a
 * network codec. Most integer components go through integer(), which bounds saved values to [0,
 * max]; the other fields spell out their codecs inline. All registration runs in static
 * initializers, triggered by initialize().
 */
package com.valteno.registry;

import com.valteno.ValteNo;
import com.valteno.item.GreninjaEnergy;
import com.valteno.item.MagnetRange;
import com.valteno.torkoal.PortableFurnace;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.class_2378;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9276;
import net.minecraft.class_9331;

public final class ModComponents {
    public static final class_9331<Boolean> KUNAI_IN_FLIGHT = class_2378.method_10230(class_7923.field_49658, ValteNo.id("kunai_in_flight"),
        class_9331.<Boolean>method_57873().method_57881(Codec.BOOL).method_57882(class_9135.field_48547).method_57880());
    public static final class_9331<String> KUNAI_LINK = class_2378.method_10230(class_7923.field_49658, ValteNo.id("kunai_link"),
        class_9331.<String>method_57873().method_57881(Codec.STRING).method_57882(class_9135.field_48554).method_57880());
    /**
     * Uses the contents type's own two codecs rather than a primitive one.
     */
    public static final class_9331<class_9276> TORKOAL_CONTENTS = class_2378.method_10230(class_7923.field_49658, ValteNo.id("torkoal_contents"),
        class_9331.<class_9276>method_57873().method_57881(class_9276.field_49290).method_57882(class_9276.field_49291).method_57880());
    /**
     * With max 1, a saved value of 2 fails to decode, so this component holds only 0 or 1.
     */
    public static final class_9331<Integer> DAGGER_RIPOSTE = integer("dagger_riposte", 1);
    public static final class_9331<Integer> BOARD_ENERGY = integer("board_energy", 100);
    public static final class_9331<Integer> DRILL_MODE = integer("drill_mode", 1);
    /**
     * The upper bound comes from PortableFurnace.MAX_HEAT, so changing that constant changes which
     * saved heat values load.
     */
    public static final class_9331<Integer> TORKOAL_HEAT = integer("torkoal_heat_points", PortableFurnace.MAX_HEAT);
    public static final class_9331<Integer> TORKOAL_BATCH_USED = integer("torkoal_batch_used", 3);
    public static final class_9331<Integer> LEGACY_TORKOAL_HEAT = integer("torkoal_heat", 1000);
    public static final class_9331<Integer> TORKOAL_SOLAR_TICKS = integer("torkoal_solar_ticks", 4800);
    public static final class_9331<Integer> LEGACY_TORKOAL_HALF_USED = integer("torkoal_half_used", 1);
    /**
     * A max of Integer.MAX_VALUE leaves only the lower bound in force, so any non-negative int is
     * accepted.
     */
    public static final class_9331<Integer> TORKOAL_DURATION = integer("torkoal_duration", Integer.MAX_VALUE);
    public static final class_9331<Integer> TORKOAL_PROGRESS = integer("torkoal_progress", Integer.MAX_VALUE);
    public static final class_9331<Long> TORKOAL_COOKING_UNTIL = class_2378.method_10230(class_7923.field_49658, ValteNo.id("torkoal_cooking_until"),
        class_9331.<Long>method_57873().method_57881(Codec.LONG).method_57882(class_9135.field_48551).method_57880());

    // Registers an integer component limited to [0, max]
    private static class_9331<Integer> integer(String name, int max) {
        return class_2378.method_10230(class_7923.field_49658, ValteNo.id(name),
            class_9331.<Integer>method_57873().method_57881(Codec.intRange(0, max)).method_57882(class_9135.field_48550).method_57880());
    }
    /**
     * The validate step turns any negative saved deadline into a decode error, so -1 fails while 0
     * passes.
     */
    public static final class_9331<Long> EISCUE_READY_AT = class_2378.method_10230(class_7923.field_49658, ValteNo.id("eiscue_ready_at"),
        class_9331.<Long>method_57873().method_57881(Codec.LONG.validate(value -> value >= 0L ? DataResult.success(value) : DataResult.error(() -> "Negative ice recovery deadline"))).method_57882(class_9135.field_48551).method_57880());
    /**
     * Limited to 0, 1 or 2 in saved data.
     */
    public static final class_9331<Integer> CLAW_MODE = class_2378.method_10230(class_7923.field_49658, ValteNo.id("claw_mode"),
        class_9331.<Integer>method_57873().method_57881(Codec.intRange(0, 2)).method_57882(class_9135.field_48550).method_57880());
    /**
     * Saved-data bounds come from MagnetRange.SIZE_CODEC; the network side uses a float codec.
     */
    public static final class_9331<Float> MAGNEZONE_SIZE = class_2378.method_10230(class_7923.field_49658, ValteNo.id("magnezone_size"),
        class_9331.<Float>method_57873().method_57881(MagnetRange.SIZE_CODEC).method_57882(class_9135.field_48552).method_57880());
    /**
     * Bounded by GreninjaEnergy.MAX and built inline, yet its codecs have the same shape as those
     * from integer().
     */
    public static final class_9331<Integer> SHURIKEN_ENERGY = class_2378.method_10230(class_7923.field_49658, ValteNo.id("shuriken_energy"),
        class_9331.<Integer>method_57873().method_57881(Codec.intRange(0, GreninjaEnergy.MAX)).method_57882(class_9135.field_48550).method_57880());
    /**
     * Calling this loads the class and so runs every registration above.
     */
    public static void initialize() {}
    private ModComponents() {}
}
