/*
 * Keeps per-entity arm motions started by server animation packets, per-player shield-blocking
 * weights, and the local player's hold-input handshake. The packet receiver stores a Motion with
 * the world time and the pose shown at that moment, and pose, active and arms read it back each
 * frame. The end-of-tick handler advances blocking weights, expires old motions and, while a hold
 * is on, sends heartbeats or a release or cancel action. press must come first for tick to send
 * anything.
 */
package com.valteno.client;

import com.valteno.client.render.AegisArmPoses;
import com.valteno.combat.AegisCombat;
import com.valteno.network.AegisAnimationPayload;
import com.valteno.network.AegisInputPayload;
import com.valteno.registry.ModItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_591;

import org.joml.Quaternionf;

/** Client animation handshake: one key-down request, a periodic heartbeat, key-up release. */
@Environment(EnvType.CLIENT)
public final class AegisClient {
  @Environment(EnvType.CLIENT)
  private record Motion(long start, int phase, boolean off, AegisAnimation.Pose from) {}

  /**
   * One motion per entity UUID; a new packet replaces the old entry.
   */
  private static final Map<UUID, Motion> MOTIONS = new HashMap<>();
  /**
   * Four weights per player: previous and current tick for the main hand at 0 and 1, for the off
   * hand at 2 and 3.
   */
  private static final Map<UUID, float[]> BLOCKS = new HashMap<>();
  private static boolean held;
  private static int heartbeat;
  /**
   * The hotbar slot at press time; switching slots while held cancels the hold.
   */
  private static int slot;

  public static void initialize() {
    ClientPlayNetworking.registerGlobalReceiver(AegisAnimationPayload.ID, (payload, context) -> {
      var entity = context.client().field_1687 == null ? null : context.client().field_1687.method_8469(payload.entity());
      if (entity == null)
        return;
      if (!(entity instanceof class_1309 living))
        return;
      // WEAKEN and HIT never create a motion: the first starts the particle burst, the second only
      // acts on the local player.
      if (payload.phase() == AegisCombat.WEAKEN) {
        AegisWeaknessEffect.start(living);
        return;
      }
      if (payload.phase() == AegisCombat.HIT) {
        if (entity == context.player())
          context.player().method_7350();
        return;
      }
      // Sampling the current pose before replacing the entry lets the new motion blend from
      // whatever was on screen instead of snapping.
      var from = pose(living, payload.offHand() ? class_1268.field_5810
          : class_1268.field_5808, context.client().method_60646().method_60637(false));
      MOTIONS.put(entity.method_5667(),
          new Motion(context.client().field_1687.method_8510(), payload.phase(), payload.offHand(), from));
      if (entity == context.player() && (payload.phase() == AegisCombat.STRIKE
          || payload.phase() == AegisCombat.THROW))
        context.player().method_7350();
    });
    ClientTickEvents.END_CLIENT_TICK.register(AegisClient::tick);
    ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
      held = false;
      MOTIONS.clear();
      BLOCKS.clear();
    });
  }

  /** Requests the start of a hold once the attack is fully charged. */
  public static void press(class_310 client) {
    // Refuses when a hold is already running, field_1755 is set, combat is not ready, or
    // method_7261 is below 0.9.
    if (held || client.field_1724 == null || client.field_1755 != null
        || !AegisCombat.ready(client.field_1724)
        || client.field_1724.method_7261(0.0F) < 0.9)
      return;
    var motion = MOTIONS.get(client.field_1724.method_5667());
    // A press during the local player's own WINDUP motion is ignored.
    if (motion != null && motion.phase == AegisCombat.WINDUP)
      return;
    held = true;
    slot = client.field_1724.method_31548().field_7545;
    heartbeat = 0;
    send(0);
  }

  private static void send(int action) {
    // When the server cannot receive the input payload, the action is dropped without error.
    if (ClientPlayNetworking.canSend(AegisInputPayload.ID))
      ClientPlayNetworking.send(new AegisInputPayload(action));
  }

  private static void tick(class_310 client) {
    // Without a world or player all state resets, so a stale hold cannot send after rejoining.
    if (client.field_1687 == null || client.field_1724 == null) {
      held = false;
      MOTIONS.clear();
      BLOCKS.clear();
      return;
    }
    var seen = new HashSet<UUID>();
    for (var player : client.field_1687.method_18456()) {
      // Players holding the shield in neither hand lose their weights and are left out of seen, so
      // retainAll below removes them too.
      if (!player.method_6047().method_31574(ModItems.AEGISLASH_SHIELD)
          && !player.method_6079().method_31574(ModItems.AEGISLASH_SHIELD)) {
        BLOCKS.remove(player.method_5667());
        continue;
      }
      seen.add(player.method_5667());
      var weights = BLOCKS.computeIfAbsent(player.method_5667(), id -> new float[4]);
      for (var hand : class_1268.values()) {
        int i = hand == class_1268.field_5808 ? 0 : 2;
        // The old current weight becomes the previous one before the update, giving block() two
        // samples to interpolate between.
        weights[i] = weights[i + 1];
        boolean blocking = player.method_6115() && player.method_6058() == hand
            && player.method_6030().method_31574(ModItems.AEGISLASH_SHIELD);
        // Moves toward 1 while this hand is using the shield and toward 0 otherwise, with 0.25
        // passed as the rate.
        weights[i + 1] = class_3532.method_15348(weights[i + 1], blocking ? 1F : 0F, 0.25F);
      }
    }
    BLOCKS.keySet().retainAll(seen);
    // CHARGE motions live up to 210 ticks and all others 16, past the 14-tick end of THROW.
    MOTIONS.values().removeIf(
        motion -> client.field_1687.method_8510() - motion.start > (motion.phase == AegisCombat.CHARGE ? 210 : 16));
    if (!held)
      return;
    // Cancel conditions are checked before key release, so a changed slot sends 3 even if the key
    // is also up.
    if (client.field_1755 != null || !client.method_1569()
        || !AegisCombat.ready(client.field_1724)
        || client.field_1724.method_31548().field_7545 != slot) {
      held = false;
      send(3);
      return;
    }
    if (!client.field_1690.field_1886.method_1434()) {
      held = false;
      send(2);
      return;
    }
    heartbeat++;
    // Sends action 1 on every fourth held tick, then restarts the count.
    if (heartbeat >= 4) {
      heartbeat = 0;
      send(1);
    }
  }

  public static boolean active(class_1309 living, class_1268 hand) {
    var motion = MOTIONS.get(living.method_5667());
    // A motion counts only for the hand it was started on, and only while that hand is empty or
    // still holds the shield.
    return motion != null && motion.off == (hand == class_1268.field_5810)
        && (living.method_5998(hand).method_7960()
            || living.method_5998(hand).method_31574(ModItems.AEGISLASH_SHIELD));
  }

  public static float block(class_1309 living, class_1268 hand, float delta) {
    var weights = BLOCKS.get(living.method_5667());
    // Entities with no weights, such as ones never ticked here, fall back to a hard 1 or 0 from
    // their current use.
    if (weights == null)
      return living.method_6115() && living.method_6058() == hand
          && living.method_6030().method_31574(ModItems.AEGISLASH_SHIELD)
              ? 1F
              : 0F;
    int i = hand == class_1268.field_5808 ? 0 : 2;
    return class_3532.method_16439(delta, weights[i], weights[i + 1]);
  }

  public static AegisAnimation.Pose pose(class_1309 living, class_1268 hand, float partialTick) {
    var motion = MOTIONS.get(living.method_5667());
    // A motion on the other hand gives the same fallback as no motion.
    if (motion == null || motion.off != (hand == class_1268.field_5810))
      return AegisAnimation.sample(0, 0);
    return AegisAnimation.transition(motion.from, motion.phase,
        living.method_37908().method_8510() - motion.start + partialTick);
  }

  /** Poses the arm holding the blade, or the empty hand that is still in a motion. */
  public static void arms(class_1309 living, class_591<?> model) {
    arms(living, model, class_310.method_1551().method_60646().method_60637(false));
  }

  public static void arms(class_1309 living, class_591<?> model, float partialTick) {
    for (var hand : class_1268.values()) {
      if (!living.method_5998(hand).method_31574(ModItems.AEGISLASH_SHIELD)
          && !active(living, hand))
        continue;
      var animation = pose(living, hand, partialTick);
      // The main hand sits on the side from method_6068 and the off hand on the opposite side.
      var side = hand == class_1268.field_5808
          ? living.method_6068()
          : living.method_6068().method_5928();
      var arm = side == class_1306.field_6183 ? model.field_3401 : model.field_27433;
      var angles = AegisArmPoses.thirdPerson(
          side == class_1306.field_6182, block(living, hand, partialTick),
          model.field_3398.field_3675, model.field_3398.field_3654, animation);
      // An empty hand slerps from the arm's current rotation toward the animated one, weighted by
      // time since the motion began.
      if (living.method_5998(hand).method_7960()) {
        var motion = MOTIONS.get(living.method_5667());
        float weight = motion == null ? 0F : AegisArmPoses.releasedArmWeight(
            living.method_37908().method_8510() - motion.start + partialTick);
        // Blend the released hand from its current pose toward the animated one.
        var neutral = new Quaternionf().rotationZYX(arm.field_3674, arm.field_3675, arm.field_3654);
        neutral.slerp(new Quaternionf().rotationZYX(angles.z, angles.y, angles.x), weight);
        AegisArmPoses.modelAngles(neutral, angles);
      }
      arm.field_3654 = angles.x;
      arm.field_3675 = angles.y;
      arm.field_3674 = angles.z;
      (side == class_1306.field_6183 ? model.field_3486 : model.field_3484).method_17138(arm);
    }
  }

}
