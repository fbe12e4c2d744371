/*
 * Names the timed poses and their lengths in ticks; byId returns NONE for any out-of-range id,
 * where PlantMove.byId clamps instead.
 */
package com.valteno.scovillain;

/** Timed poses with their length in ticks. */
public enum PlantPose {
    NONE(0),
    CRY(50),
    SYNTHESIS(40),
    RECOIL(20);

    public final int duration;

    PlantPose(int duration) {
        this.duration = duration;
    }

    private static final PlantPose[] BY_ID = values();

    public static PlantPose byId(int id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : NONE;
    }
}
