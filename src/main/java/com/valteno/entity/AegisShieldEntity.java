/*
 * A projectile that carries a single item stack, ricochets off blocks and chains between hittable
 * living entities until a bounce limit, a speed floor or the outbound time ends the flight. Each
 * tick sweeps its path in up to four passes, spending the tick's velocity on each collision.
 * finishFlight then either starts a returning phase that flies straight at the owner and hands the
 * stack over through deliver, or calls drop to spawn a RecoverableRelicEntity with a copy. Where
 * field_9236 is set, instances only interpolate toward positions from method_5759.
 */
package com.valteno.entity;

import com.valteno.combat.AegisCombat;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_7924;

public final class AegisShieldEntity extends class_1676 {
    /**
     * Synced returning flag, set only by finishFlight or on load.
     */
    private static final class_2940<Boolean> RETURNING = class_2945.method_12791(AegisShieldEntity.class, class_2943.field_13323);
    /**
     * An empty stack makes the next tick discard the entity, so the stack is handed back at most
     * once.
     */
    private class_1799 stored = class_1799.field_8037;
    /**
     * Upper bound for maxBounces on load, and the cap on how many hit ids are read back.
     */
    public static final int MAX_BOUNCES = 8;
    /**
     * Outbound ticks before finishFlight. This is separate from the 240-tick hard limit that drops
     * the stack in either phase.
     */
    public static final int OUTBOUND_TICKS = 70;
    private int flight;
    private int bounces;
    /**
     * 4 until the full constructor sets it from bounceLimit.
     */
    private int maxBounces = 4;
    /**
     * Level clamped to 0..3. Zero makes finishFlight drop the stack; higher levels return, faster
     * by 0.25 per level.
     */
    private int loyalty;
    /**
     * deliver puts the stack back here only when the index is 0..8 and that slot is empty.
     */
    private int originalSlot;
    private float power;
    /**
     * UUIDs struck this flight. The sweep and chainTarget skip them, so no entity is hit twice.
     */
    private final Set<UUID> hit = new HashSet<>();
    /**
     * Interpolation state: target is the last position received and lerpSteps the 1 to 3 ticks
     * left to reach it.
     */
    private int lerpSteps;
    private class_243 target = class_243.field_1353;

    public AegisShieldEntity(class_1299<? extends AegisShieldEntity> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    public AegisShieldEntity(class_3218 world, class_3222 owner, class_1799 stack,
            float power, int slot) {
        this(ModEntities.AEGIS_SHIELD, world);
        // Power is clamped before bounceLimit and launch speed use it. Speed is 1.05 + 0.85 ×
        // power, so 1.05 uncharged and 1.9 at full.
        method_7432(owner); stored = stack; this.power = Math.clamp(power, 0F, 1F);
        originalSlot = slot;
        loyalty = Math.clamp(class_1890.method_8225(world.method_30349().method_30530(class_7924.field_41265)
                .method_40290(class_1893.field_9120), stack), 0, 3);
        maxBounces = bounceLimit(this.power);
        method_33574(owner.method_33571().method_1031(0, -.2, 0));
        method_18799(owner.method_5828(1).method_1021(1.05D + .85D * this.power));
    }

    @Override protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(RETURNING, false); }
    public boolean returning() { return field_6011.method_12789(RETURNING); }
    public int bounces() { return bounces; }
    /**
     * Four bounces without charge, up to eight at full charge; a non-finite charge counts as none.
     */
    public static int bounceLimit(float charge) {
        // Example: charge 0.5 gives round(2.0) = 2 and 6 bounces, 0.6 gives round(2.4) = 2 and
        // still 6, and NaN gives 4.
        float fullness = Float.isFinite(charge) ? Math.clamp(charge, 0F, 1F) : 0F;
        return 4 + Math.round(fullness * 4F);
    }
    public class_1799 storedStack() { return stored; }

    /**
     * 6 at no charge, 8 at 0.5, 10 at full.
     */
    public static float throwDamage(float charge) { return 6f + 4f * Math.clamp(charge, 0f, 1f); }

    public static class_243 reflect(class_243 velocity, class_243 normal) {
        // Mirror formula v − 2(v·n)n, which expects a unit normal. Example: (0.5, 0, −1) off
        // normal (0, 0, 1) gives (0.5, 0, 1).
        return velocity.method_1020(normal.method_1021(2 * velocity.method_1026(normal)));
    }

    @Override public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) {
            // Each step covers 1/lerpSteps of the remaining gap: with 3 steps a third, then half,
            // then the rest.
            if (lerpSteps > 0) { method_33574(method_19538().method_35590(target, 1D / lerpSteps)); lerpSteps--; }
            return;
        }
        // Already delivered or dropped, or loaded without a valid stack, so the entity is removed
        // without spawning anything.
        if (stored.method_7960()) { method_31472(); return; }
        flight++;
        // deliver needs this owner, so any failed owner check ends the flight with drop.
        if (!(method_24921() instanceof class_1657 owner) || !owner.method_5805() || owner.method_7325()
                || owner.method_37908() != method_37908()) { drop(); return; }
        // Hard cap across both phases, so a return that never arrives still ends.
        if (flight > 240) { drop(); return; }
        // Within 2 of method_31607 the flight ends early. If that started a return, the tick
        // carries on into the returning branch.
        if (method_23318() < method_37908().method_31607() + 2) { finishFlight(); if (!returning() || method_31481()) return; }
        if (returning()) {
            // Aims 0.45 below the owner's method_33571 point at 0.6 + 0.25 per level, so 1.35 at
            // level 3. No raycast is done in this phase.
            class_243 destination = owner.method_33571().method_1031(0, -.45, 0);
            class_243 difference = destination.method_1020(method_19538());
            double speed = .6D + loyalty * .25D;
            // The catch radius is speed + 0.35, so a step cannot overshoot the owner; at level 1,
            // 0.85 + 0.35 = 1.2.
            if (difference.method_1033() < speed + .35D) { deliver(owner); return; }
            class_243 next = method_19538().method_1019(difference.method_1029().method_1021(speed));
            // A next point failing the method_22340 or method_8621 check drops the stack there.
            if (!method_37908().method_22340(class_2338.method_49638(next)) || !method_37908().method_8621().method_11952(class_2338.method_49638(next))) {
                drop();
                return;
            }
            method_18799(difference.method_1029().method_1021(speed));
            method_33574(next);
            return;
        }
        if (flight > OUTBOUND_TICKS) { finishFlight(); return; }
        // remaining is the fraction of this tick's velocity not yet travelled. Each collision
        // spends the share up to contact, so one tick can cover several bounces.
        double remaining = 1D;
        for (int pass = 0; pass < 4 && remaining > .001D && !method_31481() && !returning(); pass++) {
            class_243 start = method_19538();
            class_243 end = start.method_1019(method_18798().method_1021(remaining));
            if (!method_37908().method_22340(class_2338.method_49638(end)) || !method_37908().method_8621().method_11952(class_2338.method_49638(end))) { finishFlight(); return; }
            class_3965 wall = method_37908().method_17742(new class_3959(start, end,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
            boolean blocked = wall.method_17783() != class_239.class_240.field_1333;
            class_243 contact = blocked ? wall.method_17784() : end;
            // Squared distances are compared so the nearer of the wall and an entity wins.
            double nearest = start.method_1025(contact);
            class_1309 victim = null;
            // Searches the box from start to contact, grown by 0.35. Each candidate's box is grown
            // by 0.2 and clipped against the segment; an entity whose box already contains start
            // counts at distance zero.
            for (class_1309 candidate : method_37908().method_8390(class_1309.class,
                    new class_238(start, contact).method_1014(.35D),
                    entity -> AegisCombat.canHit(owner, entity) && !hit.contains(entity.method_5667()))) {
                class_238 box = candidate.method_5829().method_1014(.2D);
                Optional<class_243> segment = box.method_1006(start) ? Optional.of(start) : box.method_992(start, contact);
                if (segment.isPresent() && start.method_1025(segment.get()) < nearest) {
                    nearest = start.method_1025(segment.get()); contact = segment.get(); victim = candidate;
                }
            }
            if (victim != null || blocked) {
                double distance = start.method_1022(contact);
                double speed = method_18798().method_1033();
                // Spends the fraction up to contact. Example: speed 1.5 and distance 0.6 use up
                // 0.4; the 1e-3 floor avoids dividing by zero when nearly at rest.
                remaining -= Math.min(remaining, distance / Math.max(1e-3D, speed));
                method_33574(contact);
                if (victim != null) {
                    // Recorded before the damage call, so a target for which method_5643 returns
                    // false is still skipped afterwards.
                    hit.add(victim.method_5667());
                    if (victim.method_5643(method_48923().method_48800(this, owner), throwDamage(power))) {
                        // The push is 0.45 along the flight direction with a fixed y of 0.15,
                        // applied only when the damage call returns true.
                        class_243 push = method_18798().method_1029().method_1021(.45D);
                        victim.method_5762(push.field_1352, .15D, push.field_1350); victim.field_6037 = true;
                    }
                    // Heads for the nearest visible unhit target, or reverses straight back if
                    // there is none; either way speed drops to 90%.
                    class_1309 next = chainTarget(owner, victim);
                    class_243 direction = next == null
                            ? method_18798().method_1021(-1).method_1029()
                            : next.method_5829().method_1005().method_1020(contact).method_1029();
                    method_18799(direction.method_1021(speed * .90D));
                    method_33574(contact.method_1019(direction.method_1021(.06D))); // exit before the next sweep
                } else {
                    // Block hit: reflect off the face normal keeping 92% of speed, then move 0.025
                    // off the face so the next raycast does not start inside it.
                    class_243 normal = class_243.method_24954(wall.method_17780().method_10163());
                    method_18799(reflect(method_18798(), normal).method_1021(.92D));
                    method_33574(contact.method_1019(normal.method_1021(.025D)));
                }
                // Pitch rises 0.05 per earlier bounce, so the fifth impact plays at 1.2.
                method_37908().method_8396(null, method_24515(), ModSounds.AEGIS_IMPACT, class_3419.field_15248, .85F, 1 + bounces * .05F);
                bounces++;
                // A squared speed under 0.08 (about 0.28 per tick) also ends the flight.
                if (bounces >= maxBounces || method_18798().method_1027() < .08D) {
                    finishFlight();
                    return;
                }
                // Kinetic energy decays but the projectile remains alive; recompute its new path.
                remaining = Math.max(0D, remaining - .02D);
            } else {
                // Nothing was hit: move to the path end and end this tick's passes.
                method_33574(end);
                break;
            }
        }
    }

    /**
     * Returns the entity within 8 blocks (squared distance under 64) that canHit accepts, is not
     * previous and not yet hit, and has a clear block ray to its box centre. Returns null if none
     * qualifies.
     */
    private class_1309 chainTarget(class_1657 owner, class_1309 previous) {
        class_1309 closest = null; double distance = 8D * 8D;
        for (class_1309 candidate : method_37908().method_8390(class_1309.class,
                method_5829().method_1014(8D), entity -> entity != previous && AegisCombat.canHit(owner, entity)
                        && !hit.contains(entity.method_5667()))) {
            double d = candidate.method_5707(method_19538());
            if (d < distance && method_37908().method_17742(new class_3959(method_19538(),
                    candidate.method_5829().method_1005(), class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333) {
                closest = candidate; distance = d;
            }
        }
        return closest;
    }

    /**
     * Velocity is zeroed because the returning branch sets its own every tick.
     */
    private void finishFlight() { if (loyalty > 0) { field_6011.method_12778(RETURNING, true); method_18799(class_243.field_1353); } else drop(); }

    /**
     * Tries the empty main hand first, then the original slot, then method_7394 anywhere in the
     * inventory. If none accepts the stack, the entity moves to the owner and drops it there.
     */
    private void deliver(class_1657 owner) {
        // Guards against handing the stack over twice.
        if (stored.method_7960() || method_31481()) return;
        if (owner.method_6047().method_7960()) owner.method_6122(class_1268.field_5808, stored);
        else if (originalSlot >= 0 && originalSlot < 9 && owner.method_31548().method_5438(originalSlot).method_7960()) {
            owner.method_31548().method_5447(originalSlot, stored);
        } else if (!owner.method_31548().method_7394(stored)) { method_33574(owner.method_19538()); drop(); return; }
        // stored is cleared before removal so no later drop or deliver can hand it out again.
        stored = class_1799.field_8037; AegisCombat.sync(owner, AegisCombat.CATCH, false);
        method_37908().method_8396(null, owner.method_24515(), ModSounds.AEGIS_IMPACT, class_3419.field_15248, .5F, 1.25F);
        method_31472();
    }

    private void drop() {
        if (stored.method_7960() || method_31481()) return;
        // Spawns the copy no lower than method_31607 + 1, moving at 0.08 upward.
        RecoverableRelicEntity item = new RecoverableRelicEntity(method_37908(), method_23317(), Math.max(method_37908().method_31607() + 1, method_23318()), method_23321(), stored.method_7972());
        item.method_6982(10); if (method_24921() != null) item.method_48349(method_24921().method_5667());
        item.method_18800(0D, .08D, 0D);
        // stored is cleared and this entity removed only if the spawn succeeds; otherwise the
        // stack stays here.
        if (method_37908().method_8649(item)) { stored = class_1799.field_8037; method_31472(); }
    }

    @Override public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
        // Clamped to 1..3 steps, so it catches up within three ticks.
        target = new class_243(x, y, z); lerpSteps = Math.max(1, Math.min(3, steps));
    }

    @Override
    protected void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // Written only when present; hit UUIDs are saved as strings.
        if (!stored.method_7960()) tag.method_10566("Shield", stored.method_57358(method_56673()));
        tag.method_10569("Flight", flight);
        tag.method_10569("Bounces", bounces);
        tag.method_10569("MaxBounces", maxBounces);
        tag.method_10569("Loyalty", loyalty);
        tag.method_10569("Slot", originalSlot);
        tag.method_10548("Power", power);
        tag.method_10556("Returning", returning());
        class_2499 ids = new class_2499();
        for (UUID uuid : hit) ids.add(class_2519.method_23256(uuid.toString()));
        tag.method_10566("Hits", ids);
    }

    @Override
    protected void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Only an AEGISLASH_SHIELD stack is accepted, and it is cut to count 1; anything else
        // leaves stored empty, which discards the entity on its first tick.
        stored = class_1799.method_57360(method_56673(), tag.method_10562("Shield"))
                .filter(stack -> stack.method_31574(ModItems.AEGISLASH_SHIELD))
                .map(stack -> stack.method_46651(1))
                .orElse(class_1799.field_8037);
        // 241 is already past the 240 limit, so a saved flight over the cap ends on its first
        // tick.
        flight = Math.clamp(tag.method_10550("Flight"), 0, 241);
        bounces = Math.clamp(tag.method_10550("Bounces"), 0, MAX_BOUNCES);
        maxBounces = Math.clamp(tag.method_10550("MaxBounces"), 2, MAX_BOUNCES);
        loyalty = Math.clamp(tag.method_10550("Loyalty"), 0, 3);
        originalSlot = tag.method_10550("Slot");
        power = Float.isFinite(tag.method_10583("Power")) ? Math.clamp(tag.method_10583("Power"), 0F, 1F) : 0F;
        field_6011.method_12778(RETURNING, tag.method_10577("Returning"));
        hit.clear();
        for (class_2520 value : tag.method_10554("Hits", 8)) {
            if (hit.size() >= MAX_BOUNCES) break;
            // Unparsable ids are skipped, and at most MAX_BOUNCES ids are kept.
            try { hit.add(UUID.fromString(value.method_10714())); } catch (IllegalArgumentException ignored) { }
        }
    }
}
