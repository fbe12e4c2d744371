/*
 * A projectile fired by the plant for its ranged moves, with the move id synced so both sides know
 * which move it carries. Each server tick it checks loaded chunks and a flight limit, then sweeps
 * its path for the nearest block or enemy and resolves an impact there. Otherwise it advances by
 * its velocity, and seed bombs lose 0.04 of upward speed per tick. Impacts deal single-target or
 * area damage depending on the move, and only when the owner is a plant.
 */
package com.valteno.entity;

import com.valteno.registry.ModEntities;
import com.valteno.scovillain.PlantEffects;
import com.valteno.scovillain.PlantMove;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class ScovillainShotEntity extends class_1676 {
   private static final class_2940<Integer> MOVE = class_2945.method_12791(ScovillainShotEntity.class, class_2943.field_13327);
   /**
    * Ticks flown; saved and restored so the lifetime limit holds across reloads.
    */
   private int flight;

   public ScovillainShotEntity(class_1299<? extends ScovillainShotEntity> type, class_1937 world) { super(type, world); }
   public ScovillainShotEntity(class_1937 world, ScovillainPlantEntity plant, PlantMove move) {
      this(ModEntities.SCOVILLAIN_SHOT, world);
      method_7432(plant);
      field_6011.method_12778(MOVE, move.ordinal());
   }
   @Override protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(MOVE, 0); }
   public PlantMove move() { return PlantMove.byId(field_6011.method_12789(MOVE)); }

   @Override public void method_5773() {
      // Post-increment means the shot survives while flight is 0..50 and is removed on the tick it
      // reads 51, or earlier if its chunk is unloaded.
      if (!this.method_37908().field_9236 && (!this.method_37908().method_22340(method_24515()) || flight++ > 50)) { method_31472();  return; }
      super.method_5773();
      if (method_31481()) return;
      class_243 start = method_19538(), end = start.method_1019(method_18798());
      if (!this.method_37908().field_9236) {
         // The end point must also be in a loaded area before the world is queried there.
         if (!this.method_37908().method_22340(class_2338.method_49638(end))) { method_31472();  return; }
         // Take whichever comes first along the path: a block or an enemy's slightly enlarged box.
         class_3965 wall = this.method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
         class_243 hit = wall.method_17783() == class_239.class_240.field_1333 ? null : wall.method_17784();
         class_1309 victim = null;
         double distance = hit == null ? Double.POSITIVE_INFINITY : start.method_1025(hit);
         // Candidates are enemies inside the path's box, grown by 0.35.
         for (class_1297 e : this.method_37908().method_8333(this, new class_238(start, end).method_1014(0.35), e -> e instanceof class_1309 living && ScovillainPlantEntity.isEnemy(living))) {
            class_238 box = e.method_5829().method_1014(0.18);
            // A start point already inside the box counts as contact at distance zero.
            Optional<class_243> contact = box.method_1006(start) ? Optional.of(start) : box.method_992(start, end);
            // Squared distances are compared, so the closest block or enemy along the path wins.
            if (contact.isPresent() && start.method_1025(contact.get()) < distance) { hit = contact.get();  distance = start.method_1025(hit);  victim = (class_1309) e; }
         }
         if (hit != null) { method_33574(hit);  impact(victim);  return; }
      }
      // Clients, and server shots that hit nothing, move the full velocity step.
      method_33574(end);
      if (move() == PlantMove.SEED_BOMB) method_18799(method_18798().method_1031(0, -0.04, 0));
   }

   private void impact(class_1309 victim) {
      // Without a plant owner the shot vanishes and does nothing.
      if (!(this.method_24921() instanceof ScovillainPlantEntity plant)) { method_31472(); return; }
      PlantMove move = move();
      // FIRE_BLAST splashes 2 blocks, SEED_BOMB and LEAF_STORM 1.5, and all other moves hit only
      // the struck victim.
      double radius = move == PlantMove.FIRE_BLAST ? 2 : move == PlantMove.SEED_BOMB || move == PlantMove.LEAF_STORM ? 1.5 : 0;
      if (radius == 0) {
         if (victim != null) hurt(plant, victim, move);
      } else {
         for (class_1309 e : this.method_37908().method_8390(class_1309.class, method_5829().method_1014(radius), ScovillainPlantEntity::isEnemy)) {
            class_243 p = e.method_5829().method_1005();
            // Splash reaches enemies whose centre lies within the radius and which a clear block
            // ray links to the impact point.
            if (p.method_1025(method_19538()) <= radius * radius && this.method_37908().method_17742(new class_3959(method_19538(), p, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333) hurt(plant, e, move);
         }
      }
      PlantEffects.impact(plant, move, method_19538(), method_18798());
      method_31472();
   }

   private void hurt(ScovillainPlantEntity plant, class_1309 target, PlantMove move) {
      // Only red moves set a damaged target on fire.
      if (target.method_5643(this.method_48923().method_48800(this, plant), move.damage) && move.red) target.method_5639(3.0f);
   }

   @Override protected void method_5652(class_2487 nbt) { super.method_5652(nbt);  nbt.method_10569("Move", move().ordinal());  nbt.method_10569("Flight", flight); }
   /**
    * Passing the move through byId normalises the stored id; clamping flight to 0..51 keeps a
    * loaded shot within its lifetime.
    */
   @Override protected void method_5749(class_2487 nbt) { super.method_5749(nbt);  field_6011.method_12778(MOVE, PlantMove.byId(nbt.method_10550("Move")).ordinal());  flight = Math.clamp(nbt.method_10550("Flight"), 0, 51); }
}
