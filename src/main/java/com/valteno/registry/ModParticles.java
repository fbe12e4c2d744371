/*
 * Registers the mod's particle types, each one a simple type from FabricParticleTypes.simple()
 * stored under ValteNo.id(name) in a static final field. The registrations run in the static
 * initializers, in textual order, the first time the class loads, and calling the empty
 * initialize() forces that load.
 */
package com.valteno.registry;

import com.valteno.ValteNo;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_7923;

public final class ModParticles {
    public static final class_2400 KUNAI_WAKE = register("kunai_wake");
    public static final class_2400 KUNAI_SPLASH = register("kunai_splash");
    public static final class_2400 BONE_TRAIL = register("bone_trail");
    public static final class_2400 DAGGER_POISON_HIT = register("dagger_poison_hit");
    public static final class_2400 RELIC_COIN = register("relic_coin");
    public static final class_2400 CLAW_WATER = register("claw_water");
    public static final class_2400 CLAW_RING = register("claw_ring");
    public static final class_2400 CLAW_SPRAY = register("claw_spray");
    public static final class_2400 CLAW_POP = register("claw_pop");
    public static final class_2400 SYNTHESIS_ORB = register("synthesis_orb");
    public static final class_2400 SYNTHESIS_SUN = register("synthesis_sun");
    public static final class_2400 SCOVILLAIN_LEAF = register("scovillain_leaf");
    public static final class_2400 SCOVILLAIN_SEED = register("scovillain_seed");
    public static final class_2400 SCOVILLAIN_STORM = register("scovillain_storm");
    public static final class_2400 SCOVILLAIN_FANG = register("scovillain_fang");
    public static final class_2400 SCOVILLAIN_DRAIN = register("scovillain_drain");
    public static final class_2400 FLAMEBURST_CINDER = register("flameburst_cinder");
    public static final class_2400 FIRE_BLAST = register("fire_blast");
    public static final class_2400 MINT_FLAME = register("mint_flame");
    public static final class_2400 SLASH_RIGHT = register("slash_right");
    public static final class_2400 SLASH_LEFT = register("slash_left");
    public static final class_2400 BLASTOISE_JET = register("blastoise_jet");

    private ModParticles() {
    }

    /**
     * These are static fields even though they come after the constructor, so they register in
     * textual order, after BLASTOISE_JET. AEGIS_WEAKNESS and DAGGER_POISON_HIT have the same names
     * as sound events in ModSounds without a clash, because particles go into field_41180 and
     * sounds into field_41172.
     */
    public static final class_2400 AEGIS_GHOST = register("aegis_ghost");
    public static final class_2400 AEGIS_WEAKNESS = register("aegis_weakness");

    /**
     * Each name must be unique among the particle ids, because repeating one would collide in the
     * registry.
     */
    private static class_2400 register(String name) {
        // Simple particles need no own particle type class or codec —
        // FabricParticleTypes.simple() handles all of that.
        return class_2378.method_10230(class_7923.field_41180, ValteNo.id(name),
            FabricParticleTypes.simple());
    }

    public static void initialize() {
        // Loading this class registers the particle types above.
    }
}
