/*
 * A singleton that passes rotation and position queries for a named bone, axis and tick time
 * straight to ScovillainIdle, keeping no state of its own.
 */
package com.valteno.client.model;

import com.valteno.scovillain.ScovillainIdle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client access to the Scovillain idle curves. */
@Environment(EnvType.CLIENT)
public final class ScovillainIdleMotion {
    public static final ScovillainIdleMotion INSTANCE = new ScovillainIdleMotion();
    private ScovillainIdleMotion() {}
    public float rotation(String bone, int axis, double ticks) { return ScovillainIdle.rotation(bone, axis, ticks); }
    public float position(String bone, int axis, double ticks) { return ScovillainIdle.position(bone, axis, ticks); }
}
