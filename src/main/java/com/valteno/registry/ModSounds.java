/*
 * Registers the mod's sound events, one static final field per sound, each under an id from
 * ValteNo.id. The events are created in static initializers, so they are registered when the class
 * first loads. Calling the empty initialize() forces that load.
 */
package com.valteno.registry;

import com.valteno.ValteNo;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
    public static final class_3414 KUNAI_THROW = register("kunai_throw");
    public static final class_3414 KUNAI_SUBSTITUTE = register("kunai_substitute");
    public static final class_3414 BONE_THROW = register("bone_throw");
    public static final class_3414 BONE_HIT = register("bone_hit");
    public static final class_3414 BONE_CATCH = register("bone_catch");
    public static final class_3414 DAGGER_POISON_HIT = register("dagger_poison_hit");
    public static final class_3414 WEB_CAST = register("web_cast");
    public static final class_3414 WEB_HIT = register("web_hit");
    public static final class_3414 AEGIS_THROW = register("aegis_throw");
    public static final class_3414 AEGIS_IMPACT = register("aegis_impact");
    public static final class_3414 AEGIS_WEAKNESS = register("aegis_weakness");
    public static final class_3414 BOARD_SKID = register("board_skid");
    public static final class_3414 BOARD_RUSH = register("board_rush");
    /**
     * CLAW_SWING and CLAW_IMPACT are registered under sneasler_swing and sneasler_impact. Any
     * lookup or sound definition by id must use those names, not the field names.
     */
    public static final class_3414 CLAW_SWING = register("sneasler_swing");
    public static final class_3414 CLAW_IMPACT = register("sneasler_impact");
    public static final class_3414 TOXIC_TICK = register("toxic_tick");
    public static final class_3414 EISCUE_BREAK = register("eiscue_break");
    public static final class_3414 MAGNET_ACTIVATE = register("magnet_activate");
    public static final class_3414 MAGNET_CAPTURE = register("magnet_capture");
    public static final class_3414 MAGMORTAR_CHARGE = register("magmortar_charge");
    public static final class_3414 MAGMORTAR_FIRE = register("magmortar_fire");
    public static final class_3414 MAGMORTAR_IMPACT = register("magmortar_impact");
    public static final class_3414 BASTIODON_BASH = register("bastiodon_bash");
    public static final class_3414 BASTIODON_QUAKE = register("bastiodon_quake");
    public static final class_3414 STAFF_FLAME = register("staff_flame");
    public static final class_3414 SHURIKEN_HIT = register("shuriken_hit");
    public static final class_3414 AXE_SWING = register("axe_swing");
    public static final class_3414 AXE_IMPACT = register("axe_impact");

    private ModSounds() {
    }

    private static class_3414 register(String name) {
        // One id is created and used both as the registry key and as the argument to method_47908,
        // so the registered event and its key always match.
        class_2960 id = ValteNo.id(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    public static void initialize() {
        // Loading this class registers the sound events above.
    }
}
