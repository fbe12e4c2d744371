/*
 * Drives a player-fired bubble projectile whose power, clamped to 0..1, is synced through the
 * entity's tracked data and scales its damage, push and water radius. On the server side, each
 * update drops the bubble if its block is unloaded, pops it after 80 updates or 28 blocks, and
 * shortens the velocity so the final step ends exactly at range. It then casts a ray from the
 * current position to the next one against blocks and the nearest hittable living entity, wetting
 * everything along the way. On any impact it moves to the contact point, deals damage and pops.
 * Save and load round-trip power, flight and travel, clamping values as they are read.
 */
package com.valteno.entity;

import com.valteno.claw.ClawCombat;
import com.valteno.claw.ClawMode;
import com.valteno.claw.WaterExtinguishing;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModParticles;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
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
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class ClawBubbleEntity extends class_1676 {
    /**
     * Tracked float key; it is registered with a default of 0 in method_5693 and read by power().
     */
    private static final class_2940<Float> POWER = class_2945.method_12791(ClawBubbleEntity.class, class_2943.field_13320);

    /**
     * Counts server updates; the bubble pops once this passes 80.
     */
    private int flight;
    /**
     * Distance covered in free flight only; impacts never add to it.
     */
    private double travel;

    public ClawBubbleEntity(class_1299<? extends ClawBubbleEntity> type, class_1937 world) {super(type, world);}

    public ClawBubbleEntity(class_1937 world, class_1657 player, float power) {
        this(ModEntities.CLAW_BUBBLE, world);
        method_7432(player);
        // Out-of-range power is clamped, so 1.5 becomes 1.
        field_6011.method_12778(POWER, Math.clamp(power, 0f, 1f));
    }

    @Override protected void method_5693(class_2945.class_9222 builder) {builder.method_56912(POWER, 0f);}

    public float power() {return field_6011.method_12789(POWER);}

    public void pop() {
        // Returning early for a removed bubble means repeated pop calls never spawn a second burst
        // of particles or sound.
        if (method_31481() || !(method_37908() instanceof class_3218 world)) return;
        world.method_14199(ModParticles.CLAW_POP, method_23317(), method_23318(), method_23321(), 12, 0.35, 0.35, 0.35, 0.03);
        world.method_8396(null, method_24515(), ClawCombat.POP, class_3419.field_15248, 1.1f, 0.85f);
        method_31472();
    }

    @Override public void method_5773() {
        if (!method_37908().field_9236) {
            if (!method_37908().method_22340(method_24515())) {method_31472(); return;}
            if (++flight > 80 || travel >= 28) {pop(); return;}
            // Shorten the last step so the bubble never flies past its maximum range
            double remaining = 28 - travel;
            // Compares squared lengths: with travel 25 and speed 5, remaining is 3 and 25 > 9, so
            // the velocity is rescaled to length 3.
            if (method_18798().method_1027() > remaining * remaining) {
                method_18799(method_18798().method_1029().method_1021(remaining));
            }
        }
        super.method_5773();
        if (method_31481()) return;

        class_243 start = method_19538();
        class_243 end = start.method_1019(method_18798());
        if (!method_37908().field_9236) {
            // A bubble without a player owner, or one heading into an unloaded block, is discarded
            // with no pop effects.
            if (!(method_24921() instanceof class_1657 owner) || !method_37908().method_22340(class_2338.method_49638(end))) {
                method_31472();
                return;
            }
            class_3965 wall = method_37908().method_17742(new class_3959(
                    start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
            // Any block result other than the miss type counts as a wall.
            boolean solid = wall.method_17783() != class_239.class_240.field_1333;
            class_243 hit = solid ? wall.method_17784() : end;

            // Squared distance to the current hit point; an entity replaces it only when its
            // contact is strictly closer.
            double nearest = start.method_1025(hit);
            class_1309 victim = null;
            for (class_1309 e : method_37908().method_8390(class_1309.class, new class_238(start, hit).method_1014(0.3),
                    candidate -> ClawCombat.canHit(owner, candidate))) {
                class_238 box = e.method_5829().method_1014(0.2);
                // If the ray starts inside an entity's inflated box, contact is the start point at
                // distance 0, so that entity wins.
                Optional<class_243> contact = box.method_1006(start) ? Optional.of(start) : box.method_992(start, hit);
                if (contact.isPresent() && start.method_1025(contact.get()) < nearest
                        && !ClawCombat.blocked(this, start, e.method_5829().method_1005())) {
                    hit = contact.get(); nearest = start.method_1025(hit); victim = e;
                }
            }
            WaterExtinguishing.along(this, start, hit, ClawMode.bubbleRadius(power()));
            if (victim != null) WaterExtinguishing.wet(victim);

            if (!solid && victim == null) {
                travel += method_18798().method_1033();
            } else {
                method_33574(hit);
                // Damage is 2 + 2 × power, for example 3 at power 0.5; the push applies only when
                // the damage call returns true.
                if (victim != null && victim.method_5643(method_48923().method_48800(this, owner), 2f + 2f * power())) {
                    ClawCombat.push(victim, method_18798(), power());
                }
                pop();
                return;
            }
        }
        method_33574(end);
        // The small tolerance lets a step clipped to the 28-block limit pop on this update even
        // when rounding leaves travel just under 28.
        if (!method_37908().field_9236 && travel >= 27.999999) pop();
    }

    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10548("Power", power()); nbt.method_10569("Flight", flight); nbt.method_10549("Travel", travel);
    }

    @Override protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        float p = nbt.method_10583("Power"); double t = nbt.method_10574("Travel");
        // A non-finite power loads as 0. Flight is capped at 81 and a non-finite travel loads as
        // 28, so a bubble that was past its limits pops on its next update.
        field_6011.method_12778(POWER, Float.isFinite(p) ? Math.clamp(p, 0f, 1f) : 0f);
        flight = Math.clamp(nbt.method_10550("Flight"), 0, 81);
        travel = Double.isFinite(t) ? Math.clamp(t, 0, 28) : 28;
    }
}
