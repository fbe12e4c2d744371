package com.valteno.compat;

import java.util.Collection;
import java.util.function.DoubleSupplier;

import net.minecraft.class_2487;

/**
 * Decisions about relic drops from defeated Pokémon.
 *
 * <p>A reward is a relic item id; returning {@code null} means the Pokémon drops no relic.
 */
public final class RelicDropRules {
    /** NBT flag marking that a kill's reward chance has already been rolled. */
    private static final String ROLLED_KEY = "cobblemon_relics:death_relic_rolled";

    private RelicDropRules() {
    }

    /**
     * Returns the relic item id a species may drop, or {@code null} when it drops none.
     *
     * @param species    the species id, namespace included ({@code cobblemon:marowak})
     * @param form       the Pokémon's current form name (e.g. {@code "Alola"}, {@code "Normal"})
     * @param formAspects the Pokémon's form aspects (e.g. {@code "alolan"})
     * @param wild       whether the Pokémon was wild; non-wild Pokémon drop nothing
     */
    public static String reward(String species, String form, Collection<?> formAspects, boolean wild) {
        // The wild check comes first, so a species in the list below still drops nothing when it
        // is not wild.
        if (!wild) {
            return null;
        }
        if ("cobblemon:spidops".equals(species)) {
            return "spidops_silk";
        }
        if ("cobblemon:aegislash".equals(species)) {
            return "aegislash_shield";
        }
        if ("cobblemon:gholdengo".equals(species)) {
            return "gholdengo_board";
        }
        if ("cobblemon:excadrill".equals(species)) {
            return "excadrill_drill";
        }
        if ("cobblemon:torkoal".equals(species)) {
            return "torkoal_shell";
        }
        if ("cobblemon:sneasler".equals(species)) {
            return "sneasler_claws";
        }
        if ("cobblemon:eiscue".equals(species)) {
            return "eiscue_helmet";
        }
        if ("cobblemon:clawitzer".equals(species)) {
            return "clawitzer_claw";
        }
        // Capsakid shares Scovillain's relic; chance(species, reward) gives it its own lower rate.
        if ("cobblemon:scovillain".equals(species) || "cobblemon:capsakid".equals(species)) {
            return "scovillain_seed";
        }
        if ("cobblemon:magmortar".equals(species)) {
            return "magmortar_cannon";
        }
        if ("cobblemon:bastiodon".equals(species)) {
            return "bastiodon_shield";
        }
        if ("cobblemon:magnezone".equals(species)) {
            return "magnezone_magnet";
        }
        if ("cobblemon:seviper".equals(species)) {
            return "seviper_dagger";
        }
        if ("cobblemon:blastoise".equals(species)) {
            return "blastoise_shell";
        }
        if ("cobblemon:greninja".equals(species)) {
            return "water_shuriken";
        }
        if ("cobblemon:marowak".equals(species)) {
            // The Alolan check runs first, so an "alolan" aspect wins even when the form name is
            // "Normal". Marowak in any other form drops nothing.
            if ("Alola".equalsIgnoreCase(form) || "Alolan".equalsIgnoreCase(form)
                    || formAspects.contains("alolan")) {
                return "alolan_marowak_skull";
            }
            if ("Normal".equalsIgnoreCase(form) || "Standard".equalsIgnoreCase(form)) {
                return "marowak_bone";
            }
        }
        return null;
    }

    /** Whether this kill has already rolled its reward chance. */
    public static boolean wasRolled(class_2487 data) {
        return data.method_10577(ROLLED_KEY);
    }

    /**
     * Rolls a 50% reward chance at most once, recording the roll in {@code data}. Returns
     * {@code true} only when this call rolled and the roll passed.
     *
     * @param data   the kill's NBT; the roll is recorded in it
     */
    public static boolean rollOnce(class_2487 data, DoubleSupplier random) {
        // Uses the same 0.5 that chance() returns for rewards without a rate of their own.
        return rollOnce(data, 0.5, random);
    }

    /**
     * Per-reward drop rate: 0.7 for scovillain_seed, 0.3 for seviper_dagger, and 0.5 for anything
     * else, including null.
     */
    public static double chance(String reward) {
        if ("scovillain_seed".equals(reward)) {
            return 0.7;
        }
        if ("seviper_dagger".equals(reward)) {
            return 0.3;
        }
        return 0.5;
    }

    /**
     * Capsakid drops the same seed at 0.4, not the 0.7 used for Scovillain.
     */
    public static double chance(String species, String reward) {
        if ("cobblemon:capsakid".equals(species) && "scovillain_seed".equals(reward)) {
            return 0.4;
        }
        return chance(reward);
    }

    /**
     * A roll passes when the random value is below the chance. With chance 0.3, a value of 0.25
     * wins and 0.3 loses.
     */
    public static boolean rollOnce(class_2487 data, double chance, DoubleSupplier random) {
        if (wasRolled(data)) {
            return false;
        }
        boolean won = random.getAsDouble() < chance;
        // The flag is written whether the roll won or lost, so every later call for this kill
        // returns false.
        data.method_10556(ROLLED_KEY, true);
        return won;
    }
}
