/*
 * A rooted mob that grows for GROWTH_TICKS server ticks and then fights nearby enemies with red
 * and green moves in turn. Server logic in tickPlant writes growth, the current move, its start
 * tick, the target id and a rest pose into tracked data. The client reads these back through
 * growth, move, attackAge, visualPose and animatedPose to animate, and mouth uses the sampled pose
 * to place attacks. Out of combat, tickRest plays synthesis or cry poses once the plant has been
 * calm for PEACE_TICKS. Saving keeps growth, sequence positions and timers, while loading clears
 * any active move and pose.
 */
package com.valteno.entity;

import com.valteno.registry.ModItems;
import com.valteno.scovillain.PlantEffects;
import com.valteno.scovillain.PlantMove;
import com.valteno.scovillain.PlantPose;
import com.valteno.scovillain.ScovillainPoseMixer;
import com.valteno.scovillain.ScovillainRig;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1560;
import net.minecraft.class_1588;
import net.minecraft.class_1590;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public final class ScovillainPlantEntity extends class_1308 {
   /**
    * Growth rises by one per server tick up to this cap; growthScale maps 0..2400 onto a size
    * factor of 0.22..1.0.
    */
   public static final int GROWTH_TICKS = 2400;
   public static final double RANGE = 16;
   /**
    * Tracked values shared with clients; MOVE, TARGET, START and POSE_START use -1 for "none"
    * (defaults are set in method_5693).
    */
   private static final class_2940<Integer> GROWTH = class_2945.method_12791(ScovillainPlantEntity.class, class_2943.field_13327);
   private static final class_2940<Integer> MOVE = class_2945.method_12791(ScovillainPlantEntity.class, class_2943.field_13327);
   private static final class_2940<Long> START = class_2945.method_12791(ScovillainPlantEntity.class, class_2943.field_39965);
   private static final class_2940<Integer> TARGET = class_2945.method_12791(ScovillainPlantEntity.class, class_2943.field_13327);
   private static final class_2940<Integer> POSE = class_2945.method_12791(ScovillainPlantEntity.class, class_2943.field_13327);
   private static final class_2940<Long> POSE_START = class_2945.method_12791(ScovillainPlantEntity.class, class_2943.field_39965);

   public static final int PEACE_TICKS = 200;
   public static final int SYNTHESIS_INTERVAL = 100;
   public static final int SYNTHESIS_HEAL_TICK = 24;
   /**
    * Counts calm ticks, capped at PEACE_TICKS; it is reset by damage, combat and loading.
    */
   private int peacefulTicks;
   private int synthesisCooldown;
   private int cryDelay;
   private class_2338 soil;
   /**
    * Exact server-side growth; the tracked GROWTH copy is refreshed only every 20 ticks while
    * growing, and immediately by grow and on load.
    */
   private int growth;
   /**
    * Positions in the red and green move sequences; nextRed picks which side acts next.
    */
   private int redMove;
   private int greenMove;
   private int cooldown;
   private boolean nextRed = true;
   /**
    * Guards the seed drop so it happens at most once.
    */
   private boolean seedReturned;

   /**
    * Built on first use and seeded from the entity id times 37, so plants sampled at the same time
    * can differ; it is cleared on load.
    */
   private ScovillainPoseMixer poseMixer;

   /**
    * Samples at world time plus the partial tick, so the pose moves smoothly between ticks.
    */
   public float[] animatedPose(float tickDelta) {
      if (poseMixer == null) poseMixer = new ScovillainPoseMixer(method_5628() * 37L);
      return poseMixer.sample(method_37908().method_8510() + tickDelta, move(), field_6011.method_12789(START), visualPose(), field_6011.method_12789(POSE_START));
   }

   public ScovillainPlantEntity(class_1299<? extends ScovillainPlantEntity> type, class_1937 world) {
      super(type, world);
      this.method_5971();
      this.method_5875(true);
      // The random bound of 601 yields 0..600, so the first cry waits 600..1200 ticks.
      this.cryDelay = 600 + this.field_5974.method_43048(601);
   }

   public static class_5132.class_5133 attributes() {
      // The last override uses RANGE, which keeps it in step with the 16-block target search and
      // range checks.
      return class_1308.method_26828().method_26868(class_5134.field_23716, 24).method_26868(class_5134.field_23719, 0).method_26868(class_5134.field_23718, 1).method_26868(class_5134.field_23717, RANGE);
   }

   /**
    * Left empty, so no goals are registered; targeting and attacking are done by hand in
    * tickPlant.
    */
   @Override protected void method_5959() {
   }

   @Override protected void method_5693(class_2945.class_9222 builder) {
      super.method_5693(builder);
      builder.method_56912(GROWTH, 0);
      builder.method_56912(MOVE, -1);
      builder.method_56912(START, -1L);
      builder.method_56912(TARGET, -1);
      builder.method_56912(POSE, 0);
      builder.method_56912(POSE_START, -1L);
   }

   /**
    * Stores an immutable copy of the position and centres the plant on top of it, e.g. soil (3,
    * 64, -2) puts it at (3.5, 65, -1.5).
    */
   public void plantAt(class_2338 soil, float yaw) {
      this.soil = soil.method_10062();
      method_5814(soil.method_10263() + 0.5, soil.method_10264() + 1, soil.method_10260() + 0.5);
      method_36456(yaw);
   }

   public int growth() {
      return field_6011.method_12789(GROWTH);
   }

   public boolean rootedAt(class_2338 pos) {
      return pos.equals(this.soil);
   }

   public class_1297 visualTarget() {
      return this.method_37908().method_8469(field_6011.method_12789(TARGET));
   }

   /**
    * Example: growth 1200 gives 0.22 + 0.78 × 0.5 = 0.61.
    */
   public float growthScale() {
      return 0.22f + 0.78f * growth() / GROWTH_TICKS;
   }

   @Override public class_4048 method_55694(class_4050 pose) {
      // The tracker can still be null when this runs during construction, so the seedling size
      // 0.22 is used until tracked data exists.
      return super.method_55694(pose).method_18383(this.field_6011 == null ? 0.22f : growthScale());
   }

   @Override public void method_5674(class_2940<?> data) {
      super.method_5674(data);
      // When a GROWTH update arrives, the size is recalculated so the hitbox follows the growth.
      if (GROWTH.equals(data)) this.method_18382();
   }

   public PlantMove move() {
      int id = field_6011.method_12789(MOVE);
      return id < 0 ? null : PlantMove.byId(id);
   }

   /**
    * Ticks since the move began plus the partial tick, or -1 with no move, e.g. start 1000, now
    * 1007, delta 0.5 gives 7.5.
    */
   public float attackAge(float tickDelta) {
      return field_6011.method_12789(START) < 0 ? -1f : this.method_37908().method_8510() - field_6011.method_12789(START) + tickDelta;
   }

   public void grow(int amount) {
      // Clamping keeps a large or negative amount within 0..2400, and the tracked value is written
      // at once.
      growth = Math.clamp(growth + amount, 0, GROWTH_TICKS);
      field_6011.method_12778(GROWTH, growth);
   }

   public PlantPose visualPose() {
      return PlantPose.byId(field_6011.method_12789(POSE));
   }

   public float poseAge(float tickDelta) {
      return field_6011.method_12789(POSE_START) < 0 ? -1f : this.method_37908().method_8510() - field_6011.method_12789(POSE_START) + tickDelta;
   }

   /**
    * Records the start tick so poseAge and the pose duration checks can measure from it.
    */
   private void pose(PlantPose pose) {
      field_6011.method_12778(POSE, pose.ordinal());
      field_6011.method_12778(POSE_START, this.method_37908().method_8510());
   }

   @Override public boolean method_5753() { return true; }
   @Override public void method_20803(int ticks) { super.method_20803(Math.min(0, ticks)); }
   @Override public boolean method_5643(class_1282 source, float amount) {
      // Only a landed hit on the server resets calm and plays the recoil pose, and only while the
      // plant is still alive.
      boolean hit = super.method_5643(source, amount);
      if (hit && !this.method_37908().field_9236) {
         peacefulTicks = 0;
         if (this.method_5805()) pose(PlantPose.RECOIL);
      }
      return hit;
   }
   /**
    * Replaces any movement with zero velocity; together with the empty override below and the snap
    * in tickPlant, this keeps the plant in place.
    */
   @Override public void method_6091(class_243 input) { this.method_18799(class_243.field_1353); }
   @Override public boolean method_5810() { return false; }
   @Override public void method_6005(double strength, double x, double z) {}
   @Override public boolean method_5974(double distanceSquared) { return false; }

   @Override public void method_5773() {
      tickPlant();
      // When the mixer no longer matches the synced move or pose, sampling once lets it take in
      // the change.
      if (poseMixer != null && !poseMixer.matches(move(), field_6011.method_12789(START), visualPose(), field_6011.method_12789(POSE_START))) {
         animatedPose(0);
      }
   }

   private void tickPlant() {
      // The base tick runs first, then velocity is cleared; all following logic is server-only and
      // skipped for dead plants.
      super.method_5773();
      this.method_18799(class_243.field_1353);
      if (this.method_37908().field_9236 || !this.method_5805()) return;
      // Plants that were never planted adopt the block below them as soil.
      if (soil == null) soil = this.method_24515().method_10074();
      // Re-centring every tick undoes any displacement.
      method_5814(soil.method_10263() + 0.5, soil.method_10264() + 1, soil.method_10260() + 0.5);
      // The plant dies as soon as its farmland is gone.
      if (!this.method_37908().method_8320(soil).method_27852(class_2246.field_10362)) {
         // Damage of 1000 kills the plant outright, then ticking stops.
         method_5643(this.method_48923().method_48829(), 1000);
         return;
      }
      if (growth < GROWTH_TICKS) {
         ++growth;
         // Syncs only on multiples of 20, e.g. 40 is sent and 41..59 are not; while growing, the
         // plant never fights.
         if (growth % 20 == 0) field_6011.method_12778(GROWTH, growth);
         tickRest(false);
         return;
      }
      if (cooldown > 0) --cooldown;

      class_1309 target = this.method_5968();
      // A kept target is dropped once it is no longer an enemy, is beyond RANGE (compared squared,
      // 256), or can no longer be seen.
      if (target != null && (!isEnemy(target) || method_5858(target) > RANGE * RANGE || !this.method_6057(target))) {
         method_5980(null);
         target = null;
      }
      // Adding the entity id staggers searches, so each plant looks for a target only once every
      // 10 ticks and plants spread across ticks.
      if (target == null && (this.method_37908().method_8510() + this.method_5628()) % 10 == 0) {
         double best = RANGE * RANGE;
         // Picks the nearest visible enemy; because best starts at 256, only enemies strictly
         // inside RANGE qualify.
         for (class_1308 candidate : this.method_37908().method_8390(class_1308.class, method_5829().method_1014(RANGE), ScovillainPlantEntity::isEnemy)) {
            double d = method_5858(candidate);
            if (d < best && method_6057(candidate)) {  best = d;  target = candidate; }
         }
         method_5980(target);
      }
      // Publishing the id lets clients resolve visualTarget.
      field_6011.method_12778(TARGET, target == null ? -1 : target.method_5628());

      boolean facingTarget = false;
      if (target != null) {
         class_243 d = target.method_5829().method_1005().method_1020(method_19538().method_1031(0, 1, 0));
         // atan2(z, x) − 90 turns the direction into a yaw; e.g. a target straight along +z gives
         // 90 − 90 = 0. Turning is limited to 12 degrees per tick, and the plant counts as facing
         // once it is within 12 degrees.
         float aim = (float) (Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90);
         method_36456(class_3532.method_15388(method_36454(), aim, 12));
         method_5636(method_36454());
         method_5847(method_36454());
         facingTarget = Math.abs(class_3532.method_15393(aim - method_36454())) < 12;
      }

      PlantMove move = move();
      // Combat interrupts cry and synthesis poses.
      if (target != null && (visualPose() == PlantPose.CRY || visualPose() == PlantPose.SYNTHESIS)) pose(PlantPose.NONE);
      // A new move starts only when the plant is idle, has a target, is off cooldown and faces the
      // target.
      if (move == null && target != null && cooldown == 0 && facingTarget) {
         // Red and green moves alternate, each side cycling through its own sequence.
         boolean red = nextRed;
         // The index is read before its counter rises, so each side starts at position 0; red is
         // captured before nextRed flips.
         int index = red ? redMove : greenMove;
         if (nextRed) ++redMove;  else ++greenMove;
         move = PlantMove.next(red, index, method_6032(), method_6063());
         // The close-range move is swapped for FLAMETHROWER when the target is farther than 3
         // blocks (9 squared).
         if (move == PlantMove.FIRE_FANG && method_5858(target) > 9) move = PlantMove.FLAMETHROWER;
         nextRed = !nextRed;
         field_6011.method_12778(MOVE, move.ordinal());
         field_6011.method_12778(START, this.method_37908().method_8510());
         PlantEffects.sound(this, move, false);
      }

      if (move != null) {
         int elapsed = (int) attackAge(0);
         // A finished move clears MOVE and sets an 18-tick cooldown, and this tick counts as
         // combat.
         if (elapsed >= move.duration) {
            field_6011.method_12778(MOVE, -1);
            cooldown = 18;
            tickRest(true);
            return;
         }
         // Attacks land once at the windup tick; FLAMETHROWER also fires every fifth tick after it
         // below 30, e.g. with windup 10 at 10, 15, 20 and 25.
         if (target != null && (elapsed == move.windup
               || move == PlantMove.FLAMETHROWER && elapsed > move.windup && elapsed < 30 && elapsed % 5 == 0)) {
            attack(move, target, elapsed);
         }
      }
      tickRest(target != null || move != null);
   }

   public boolean canSynthesize() {
      // Synthesis needs a fully grown, wounded, alive plant with no target or move, PEACE_TICKS of
      // calm, and both world conditions at the end.
      return this.method_5805() && growth() >= GROWTH_TICKS && method_6032() < method_6063()
            && this.method_5968() == null && move() == null && peacefulTicks >= PEACE_TICKS
            && this.method_37908().method_8597().comp_642()
            && this.method_37908().method_8530();
   }

   private void tickRest(boolean combat) {
      if (synthesisCooldown > 0) --synthesisCooldown;
      if (cryDelay > 0) --cryDelay;
      // Combat resets calm to zero; otherwise it rises by one and is capped at 200.
      peacefulTicks = combat ? 0 : Math.min(PEACE_TICKS, peacefulTicks + 1);
      PlantPose pose = visualPose();
      int elapsed = (int) poseAge(0);
      // Synthesis stops as soon as its conditions fail, e.g. when a target appears or health is
      // full.
      if (pose == PlantPose.SYNTHESIS && !canSynthesize()) {
         pose(PlantPose.NONE);
         pose = PlantPose.NONE;
      }
      // Heals 2 exactly once, at tick 24 of the synthesis pose.
      if (pose == PlantPose.SYNTHESIS && elapsed == SYNTHESIS_HEAL_TICK) method_6025(2f);
      if (pose != PlantPose.NONE && elapsed >= pose.duration) {
         pose(PlantPose.NONE);
         pose = PlantPose.NONE;
      }
      // Idle poses start only out of combat, with no pose playing and after full calm.
      if (combat || pose != PlantPose.NONE || peacefulTicks < PEACE_TICKS) return;
      // Synthesis takes priority over crying and restarts at most once per SYNTHESIS_INTERVAL
      // ticks.
      if (synthesisCooldown == 0 && canSynthesize()) {
         pose(PlantPose.SYNTHESIS);
         synthesisCooldown = SYNTHESIS_INTERVAL;
      } else if (cryDelay == 0) {
         pose(PlantPose.CRY);
         // Re-arms the next cry for 600..1200 ticks and plays it with pitch 0.95..1.05.
         cryDelay = 600 + field_5974.method_43048(601);
         this.method_5783(PlantEffects.CRY, 0.5f, 0.95f + field_5974.method_43057() * 0.1f);
      }
   }

   // Endermen and zombified piglins only count while they are after someone.
   public static boolean isEnemy(class_1309 entity) {
      // Other plants are never enemies; apart from the two conditional cases, only instances of
      // class_1588 qualify.
      return entity.method_5805()
            && !entity.method_7325()
            && !(entity instanceof ScovillainPlantEntity)
            && (entity instanceof class_1560 ender ? ender.method_5968() != null
                  : entity instanceof class_1590 piglin ? piglin.method_5968() != null
                  : entity instanceof class_1588);
   }

   public class_243 mouth(PlantMove move) {
      // Projectile and drain origin, worked out from the rig with the current animated pose,
      // growth scale and yaw.
      return ScovillainRig.INSTANCE.mouth(method_19538(), this.method_36454(), growthScale(), move, animatedPose(0));
   }

   private void attack(PlantMove move, class_1309 target, int elapsed) {
      class_243 origin = mouth(move);
      class_243 destination = target.method_5829().method_1005();
      // A ray from just above the feet to the mouth must reach it unblocked; if a block lies
      // between, the attack is silently skipped.
      if (this.method_37908().method_17742(new class_3959(method_19538().method_1031(0, 0.2, 0), origin, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() != class_239.class_240.field_1333) return;
      if (move == PlantMove.GIGA_DRAIN) {
         drain(target);
      } else if (move == PlantMove.FIRE_FANG) {
         // The fang hits only within 3 blocks of the mouth and with line of sight; a hit that
         // lands also sets the target on fire.
         if (origin.method_1025(destination) <= 9 && method_6057(target)) {
            if (target.method_5643(this.method_48923().method_48812(this), move.damage)) target.method_5639(3.0f);
            PlantEffects.impact(this, move, destination, destination.method_1020(origin));
         }
      } else {
         ScovillainShotEntity shot = new ScovillainShotEntity(this.method_37908(), this, move);
         shot.method_33574(origin);
         // Shots travel at 0.9 blocks per tick for FLAMETHROWER and 0.65 for the others, aimed
         // straight from the mouth at the target's centre.
         shot.method_18799(destination.method_1020(origin).method_1029().method_1021(move == PlantMove.FLAMETHROWER ? 0.9 : 0.65));
         if (move == PlantMove.SEED_BOMB) {
            // Seed bombs are lobbed to offset the shot's drop of 0.04 per tick, e.g. 6.5 blocks is
            // about 10 ticks, adding 0.02 × 9 = 0.18 upward.
            double ticks = origin.method_1022(destination) / 0.65;
            shot.method_18799(shot.method_18798().method_1031(0, 0.02 * Math.max(0, ticks - 1), 0));
         }
         this.method_37908().method_8649(shot);
      }
   }

   public boolean drain(class_1309 target) {
      // Returns true only when health was really taken; every failed check, including a refused
      // hit, returns false with no effect.
      if (this.method_37908().field_9236 || !this.method_5805() || target.method_37908() != this.method_37908() || !isEnemy(target) || method_5858(target) > RANGE * RANGE) return false;
      class_243 origin = mouth(PlantMove.GIGA_DRAIN);
      class_243 end = target.method_5829().method_1005();
      // Both the feet-to-mouth and mouth-to-target rays must be clear of blocks, as well as line
      // of sight.
      if (this.method_37908().method_17742(new class_3959(method_19538().method_1031(0, 0.2, 0), origin, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() != class_239.class_240.field_1333
            || !method_6057(target)
            || this.method_37908().method_17742(new class_3959(origin, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() != class_239.class_240.field_1333) return false;
      float before = target.method_6032();
      if (!target.method_5643(this.method_48923().method_48812(this), PlantMove.GIGA_DRAIN.damage)) return false;
      // Heals half of the health actually lost, e.g. a target falling from 6 to 4 heals the plant
      // by 1; the clamp caps it at the move's damage.
      float drained = Math.clamp(before - target.method_6032(), 0.0f, PlantMove.GIGA_DRAIN.damage);
      if (drained <= 0) return false;
      method_6025(drained * 0.5f);
      PlantEffects.drain(this, end);
      return true;
   }

   @Override protected class_1269 method_5992(class_1657 player, class_1268 hand) {
      class_1799 stack = player.method_5998(hand);
      // While the plant is not fully grown, the matching item adds 600 growth ticks; one item is
      // used up unless method_7337 is true.
      if (stack.method_31574(class_1802.field_8324) && growth() < GROWTH_TICKS) {
         if (!this.method_37908().field_9236) {
            grow(600);
            if (!player.method_7337()) stack.method_7934(1);
            this.method_37908().method_20290(1505, method_24515(), 0);
         }
         return class_1269.method_29236(this.method_37908().field_9236);
      }
      return super.method_5992(player, hand);
   }

   @Override protected void method_16077(class_1282 source, boolean causedByPlayer) {
      // The flag makes the seed drop happen only once, even if this is called again.
      if (!seedReturned) { seedReturned = true;  this.method_5775(new class_1799(ModItems.SCOVILLAIN_SEED)); }
   }

   @Override public void method_5652(class_2487 nbt) {
      super.method_5652(nbt);
      // Soil is written only when set; on load a missing entry falls back to the block below.
      nbt.method_10569("Growth", growth);
      nbt.method_10556("NextRed", nextRed);
      nbt.method_10569("RedMove", redMove);
      nbt.method_10569("GreenMove", greenMove);
      nbt.method_10556("SeedReturned", seedReturned);
      nbt.method_10569("SynthesisCooldown", synthesisCooldown);
      nbt.method_10569("CryDelay", cryDelay);
      if (soil != null) nbt.method_10544("Soil", soil.method_10063());
   }

   @Override public void method_5749(class_2487 nbt) {
      super.method_5749(nbt);
      growth = Math.clamp(nbt.method_10550("Growth"), 0, GROWTH_TICKS);
      field_6011.method_12778(GROWTH, growth);
      // NextRed defaults to true when absent.
      nextRed = !nbt.method_10545("NextRed") || nbt.method_10577("NextRed");
      // floorMod keeps the indices in 0..2, e.g. -1 becomes 2 and 4 becomes 1.
      redMove = Math.floorMod(nbt.method_10550("RedMove"), 3);
      greenMove = Math.floorMod(nbt.method_10550("GreenMove"), 3);
      seedReturned = nbt.method_10577("SeedReturned");
      soil = nbt.method_10545("Soil") ? class_2338.method_10092(nbt.method_10537("Soil")) : this.method_24515().method_10074();
      // Any active move is cleared and a 20-tick cooldown set, so a loaded plant never resumes
      // halfway through an attack.
      field_6011.method_12778(MOVE, -1);
      field_6011.method_12778(START, -1L);
      cooldown = 20;
      synthesisCooldown = Math.clamp(nbt.method_10550("SynthesisCooldown"), 0, SYNTHESIS_INTERVAL);
      // A stored delay is clamped to 1..1200; without one a fresh 600..1200 delay is drawn.
      cryDelay = nbt.method_10545("CryDelay") ? Math.clamp(nbt.method_10550("CryDelay"), 1, 1200) : 600 + field_5974.method_43048(601);
      peacefulTicks = 0;
      // Poses and calm are reset, and the mixer is dropped so it is rebuilt from the new state.
      field_6011.method_12778(POSE, 0);
      field_6011.method_12778(POSE_START, -1L);
      poseMixer = null;
      method_5646();
   }
}
