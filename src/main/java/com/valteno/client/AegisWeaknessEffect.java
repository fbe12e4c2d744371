/*
 * Shows an eight-tick particle burst around living entities the server flags as weakened. start
 * registers or restarts a target, and the end-of-tick handler ages every entry, emits up to two
 * particles per target under a shared per-tick budget of 64, and drops finished or stale targets.
 */
package com.valteno.client;

import com.valteno.registry.ModParticles;

import java.util.LinkedHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1309;

/** Short weakness burst: for 8 game ticks, particles trace a Lissajous path around each target. */
@Environment(EnvType.CLIENT)
public final class AegisWeaknessEffect {
  /**
   * Insertion order decides which targets get particles first when the budget runs out; restarting
   * an entry keeps its place.
   */
  private static final LinkedHashMap<class_1309, Integer> ACTIVE = new LinkedHashMap<>();

  /** Restarts a target's burst; new targets are ignored once 32 are active. */
  public static void start(class_1309 target) {
    if (ACTIVE.size() < 32 || ACTIVE.containsKey(target))
      ACTIVE.put(target, 0);
  }

  public static void initialize() {
    ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> ACTIVE.clear());
    ClientTickEvents.END_CLIENT_TICK.register(client -> {
      if (client.field_1687 == null) {
        ACTIVE.clear();
        return;
      }
      int budget = 64;
      var it = ACTIVE.entrySet().iterator();
      while (it.hasNext()) {
        var e = it.next();
        var living = e.getKey();
        int age = e.getValue();
        // Ages 0 through 7 emit, so each burst lasts eight ticks; removed entities and ones from
        // another world are dropped.
        if (living.method_31481() || living.method_37908() != client.field_1687 || age >= 8) {
          it.remove();
          continue;
        }
        // Age advances before the distance check, so far-off targets still expire on time.
        e.setValue(age + 1);
        if (living.method_5707(client.field_1773.method_19418().method_19326()) > 16_384)
          continue;
        // The orbit radius stays between 0.7 and 1.75 whatever method_17681 returns.
        double r = 0.7 * Math.clamp(living.method_17681(), 1, 2.5);
        double h = living.method_17682();
        for (int i = 0; i < 2 && budget-- > 0; i++) {
          // Two samples half a tick apart; s is in seconds, and the unequal degree rates per axis
          // trace the Lissajous curve, e.g. age 2 puts x at 165 degrees.
          double s = (age + i * 0.5) / 20.0;
          double x = living.method_23317() + Math.sin(Math.toRadians(s * 1650)) * r;
          double y = living.method_23318() + h * 0.5 + 0.8 + Math.sin(Math.toRadians(s * 3220)) * 0.6;
          double z = living.method_23321() + Math.cos(Math.toRadians(s * 2670)) * r;
          client.field_1687.method_8466(ModParticles.AEGIS_WEAKNESS,
              true, x, y, z, h, -0.1 * Math.clamp(h, 1, 3), 0);
        }
      }
    });
  }
}
