/*
 * Lists the plant's attacks, each with a sound id, a red or green family flag, a length and windup
 * in ticks, and damage. next picks a move by cycling through the family that matches the target.
 * byId turns a number back into a move.
 */
package com.valteno.scovillain;

import java.util.List;

/** Plant attacks with their head colour, timing in ticks and damage. */
public enum PlantMove {
    FLAMETHROWER("flamethrower", true, 36, 10, 3.0F),
    FIRE_BLAST("fireblast", true, 32, 12, 8.0F),
    FIRE_FANG("firefang", true, 26, 10, 6.0F),
    RAZOR_LEAF("razorleaf", false, 28, 10, 4.0F),
    SEED_BOMB("seedbomb", false, 32, 12, 6.0F),
    LEAF_STORM("leafstorm", false, 40, 16, 7.0F),
    GIGA_DRAIN("gigadrain", false, 56, 12, 6.0F);

    private static final PlantMove[] BY_ID = values();
    private static final PlantMove[] RED = {FLAMETHROWER, FIRE_BLAST, FIRE_FANG};
    /**
     * GREEN is not in declaration order, and SEED_BOMB belongs to neither family and is missing
     * from activeMoves.
     */
    private static final PlantMove[] GREEN = {RAZOR_LEAF, GIGA_DRAIN, LEAF_STORM};

    public static List<PlantMove> activeMoves() {
        return List.of(FLAMETHROWER, FIRE_BLAST, FIRE_FANG, RAZOR_LEAF, GIGA_DRAIN, LEAF_STORM);
    }

    /** Cycles through the red or green family; green uses Giga Drain at or below 40% health. */
    public static PlantMove next(boolean targetRed, int counter, float health,
            float maxHealth) {
        // With maxHealth 20 the threshold is 8, so a green target at health 8 gets GIGA_DRAIN; a
        // red target is never forced into it.
        if (!targetRed && health <= maxHealth * 0.4F) {
            return GIGA_DRAIN;
        }
        PlantMove[] family = targetRed ? RED : GREEN;
        // floorMod keeps negative counters in range: counter -1 picks index 2.
        return family[Math.floorMod(counter, 3)];
    }

    public final String id;
    public final boolean red;
    public final int duration;
    public final int windup;
    public final float damage;

    PlantMove(String id, boolean red, int duration, int windup, float damage) {
        this.id = id;
        this.red = red;
        this.duration = duration;
        this.windup = windup;
        this.damage = damage;
    }

    public static PlantMove byId(int id) {
        // Out-of-range ids clamp to the ends: -5 gives FLAMETHROWER and 99 gives GIGA_DRAIN.
        return BY_ID[Math.clamp(id, 0, BY_ID.length - 1)];
    }
}
