/*
 * Leaves a short afterimage of ghost particles along the path of each loaded shield entity. Load
 * and unload events keep an identity map of shields to their last position. Each client tick
 * compares it with the current position and scatters particles along the segment between them.
 */
package com.valteno.client;

import com.valteno.entity.AegisShieldEntity;
import com.valteno.registry.ModParticles;

import java.util.IdentityHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_243;

/** Afterimage of ghost particles left behind moving Aegislash shield entities. */
@Environment(EnvType.CLIENT)
public final class AegisTrail {
  /**
   * Trail particles are spawned forced, so they skip vanilla's particle distance limit.
   */
  public static final boolean BYPASS_VANILLA_DISTANCE = true;

  /** True within 128 blocks of the camera. */
  public static boolean withinRange(double distanceSquared) {
    // 16 384 is 128 squared; NaN, infinite and negative inputs are rejected.
    return Double.isFinite(distanceSquared) && distanceSquared >= 0 && distanceSquared <= 16_384;
  }

  /**
   * Keyed by entity identity and holding the position seen on the previous tick.
   */
  private static final IdentityHashMap<AegisShieldEntity, class_243> TRACKED = new IdentityHashMap<>();

  public static void initialize() {
    ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
      if (entity instanceof AegisShieldEntity shield)
        TRACKED.put(shield, entity.method_19538());
    });
    ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
      if (entity instanceof AegisShieldEntity shield)
        TRACKED.remove(shield);
    });
    ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TRACKED.clear());
    ClientTickEvents.END_CLIENT_TICK.register(client -> {
      if (client.field_1687 == null) {
        TRACKED.clear();
        return;
      }
      var it = TRACKED.entrySet().iterator();
      while (it.hasNext()) {
        var entry = it.next();
        var shield = entry.getKey();
        // Removed shields, or ones left from another world, are dropped here in case no unload
        // event reached the map.
        if (shield.method_31481() || shield.method_37908() != client.field_1687) {
          it.remove();
          continue;
        }
        var from = entry.getValue();
        var to = shield.method_19538();
        // The stored position advances before the skip checks, so a skipped tick still becomes the
        // start of the next segment.
        entry.setValue(to);
        // Skip when standing still or after a jump too long to be a trail.
        if (client.field_1724 == null || !withinRange(client.field_1773.method_19418().method_19326()
            .method_1025(to)) || from.method_1025(to) < 0.0001
            || from.method_1025(to) > 16)
          continue;
        for (int i = 0; i < 3; i++) {
          // Fractions 1/6, 1/2 and 5/6 space the three particles evenly without doubling up on the
          // ends shared with the neighbouring segments.
          var p = from.method_35590(to, (i + 0.5) / 3.0);
          var random = client.field_1687.field_9229;
          // Each particle is jittered up to 0.09 blocks on x and z and given a small random
          // horizontal drift with a slight upward drift.
          client.field_1687.method_8466(
              ModParticles.AEGIS_GHOST,
              BYPASS_VANILLA_DISTANCE,
              p.field_1352 + (random.method_43058() - 0.5) * 0.18,
              p.field_1351,
              p.field_1350 + (random.method_43058() - 0.5) * 0.18,
              (random.method_43058() - 0.5) * 0.03,
              0.008,
              (random.method_43058() - 0.5) * 0.03);
        }
      }
    });
  }
}
