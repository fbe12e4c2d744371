package com.valteno.effect;

import com.mojang.serialization.Codec;

/**
 * Total ticks an entity has been poisoned.
 */
public record ToxicProgress(int ticks) {
    /**
     * Pulses happen every INTERVAL ticks.
     */
    public static final int INTERVAL = 25;
    public static final int DURATION = 250;
    public static final ToxicProgress START = new ToxicProgress(0);

    public static final Codec<ToxicProgress> CODEC = Codec.intRange(0, Integer.MAX_VALUE)
            .xmap(ToxicProgress::new, ToxicProgress::ticks);

    /**
     * Advances the poison timeline by one tick, stopping at {@link Integer#MAX_VALUE}.
     */
    public ToxicProgress next() {
        // Stops at the maximum instead of wrapping, so a very long poison never turns the tick
        // count negative or zero.
        return new ToxicProgress(ticks == Integer.MAX_VALUE ? ticks : ticks + 1);
    }

    public boolean pulses() {
        return ticks > 0 && ticks % INTERVAL == 0;
    }

    /** First pulse deals 0.25, each later pulse 0.25 more. */
    public float rawDamage() {
        // Ticks below 25 never pulse, so the 1 floor only guards the formula. The pulse at tick 25
        // deals 0.25; the pulse at tick 100 deals 4 * 0.25 = 1.0.
        return Math.max(1, ticks / INTERVAL) * 0.25F;
    }

    /** Never brings health below 1. */
    public float damageAtHealth(float health) {
        return Math.max(0.0F, Math.min(rawDamage(), health - 1.0F));
    }

    /**
     * Each amplifier level multiplies the pulse damage; health is never brought below 1.
     */
    public float damageAtHealth(float health, int amplifier) {
        // Negative amplifiers count as 0. At health 1 or below the result is 0, never negative.
        return Math.max(0.0F, Math.min(rawDamage()
                * (Math.max(0, amplifier) + 1.0F), health - 1.0F));
    }
}
