/*
 * Maps a combat phase and a fractional tick age to an arm and blade pose, with every curve shaped
 * by one clamped smoothstep. sample gives the pose a phase shows by itself. transition blends from
 * the pose shown when the phase began into that sample, so a caller must keep the starting pose
 * and the start time.
 */
package com.valteno.client;

import com.valteno.combat.AegisCombat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Aegislash arm and blade choreography, sampled from a phase and an age in ticks. */
@Environment(EnvType.CLIENT)
public final class AegisAnimation {
  @Environment(EnvType.CLIENT)
  public record Pose(float pitch, float yaw, float roll, float reach, float edge, float throwing,
      float sweep) {
    public Pose(float pitch, float yaw, float roll, float reach) {
      this(pitch, yaw, roll, reach, 0F, 0F, 0F);
    }

    public Pose(float pitch, float yaw, float roll, float reach, float edge) {
      this(pitch, yaw, roll, reach, edge, 0F, 0F);
    }
  }

  /** Authored pose in degrees: pitch, yaw, roll, translation, edge activation, throw and sweep weights. */
  public static Pose sample(int phase, float age) {
    if (age < 0F)
      return new Pose(0, 0, 0, 0);
    if (phase == AegisCombat.CHARGE)
      return new Pose(0, 0, 0, 0, 0, smooth(age / 8F), 0);
    if (phase == AegisCombat.WINDUP)
      return new Pose(0, 0, 0, 0, 0, 1, 0.5F * smooth(age / 3F));
    // Sweep climbs from 0.5, where WINDUP ends, to 1 over five ticks; then throw and sweep fall
    // together to zero by age 14.
    if (phase == AegisCombat.THROW) {
      if (age < 5F)
        return new Pose(0, 0, 0, 0, 0, 1, 0.5F + 0.5F * smooth(age / 5F));
      float t = 1 - smooth((age - 5F) / 9F);
      return new Pose(0, 0, 0, 0, 0, t, t);
    }
    if (phase == AegisCombat.STRIKE) {
      // The segments meet exactly: a one-tick pull back to 12, 14, -4, then a two-tick swing to
      // -52.5, -10, -8 as edge rises to 1, then a nine-tick return.
      if (age < 1F) {
        float t = smooth(age);
        return new Pose(12 * t, 14 * t, -4 * t, -0.16F * t);
      } else if (age < 3F) {
        float t = smooth((age - 1F) / 2F);
        return new Pose(12 - 64.5F * t, 14 - 24 * t, -4 - 4 * t, -0.16F + 0.81F * t, t);
      } else {
        float t = 1 - smooth((age - 3F) / 9F);
        return new Pose(-52.5F * t, -10 * t, -8 * t, 0.65F * t, t);
      }
    }
    // Parry and catch share an envelope rising over two ticks and falling over seven; at age 1 it
    // is smooth(0.5) = 0.5, so parry pitch is 3.
    float t = age < 2F ? smooth(age / 2F) : 1 - smooth((age - 2F) / 7F);
    return switch (phase) {
      case AegisCombat.PARRY -> new Pose(6 * t, -6 * t, 4 * t, -0.09F * t);
      case AegisCombat.CATCH -> new Pose(-10 * t, 14 * t, -10 * t, -0.08F * t);
      default -> new Pose(0, 0, 0, 0);
    };
  }

  /** Blends from the previous pose into the phase's pose over 3 ticks; phase 3 blends within 1 tick. */
  public static Pose transition(Pose from, int phase, float age) {
    if (age <= 0)
      return from;
    Pose to = sample(phase, age);
    if (age >= 3)
      return to;
    // All seven components share one weight, so at age 1.5 a non-THROW phase sits halfway
    // (smooth(0.5) = 0.5).
    float t = smooth(age / 3F);
    if (phase == AegisCombat.THROW)
      t = smooth(Math.min(1F, age));
    return new Pose(from.pitch + (to.pitch - from.pitch) * t, from.yaw + (to.yaw - from.yaw) * t,
        from.roll + (to.roll - from.roll) * t, from.reach + (to.reach - from.reach) * t,
        from.edge + (to.edge - from.edge) * t, from.throwing + (to.throwing - from.throwing) * t,
        from.sweep + (to.sweep - from.sweep) * t);
  }

  private static float smooth(float t) {
    // Clamping first keeps 3t² - 2t³ inside 0..1, with zero slope at both ends.
    t = Math.clamp(t, 0, 1);
    return t * t * (3 - 2 * t);
  }
}
