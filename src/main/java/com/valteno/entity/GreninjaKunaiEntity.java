/*
 * Simulates a thrown kunai one server tick at a time. Each tick it moves along its velocity,
 * raycasts against blocks, damages living entities its step crosses, and then either anchors to
 * the block face it hit or flies on with drag and gravity. Anchor position, rotation and face sit
 * in a synced compound, so clients snap to that pose through restore instead of interpolating. A
 * linked kunai flies a charge-dependent range and then dives; on impact it hands off to
 * KunaiSubstitution and removes itself. An unlinked one sticks until picked up, or drops its
 * stored stack when it times out or leaves loaded, in-border space.
 */
package com.valteno.entity;

import com.valteno.claw.WaterExtinguishing;
import com.valteno.combat.AegisCombat;
import com.valteno.combat.KunaiBallistics;
import com.valteno.combat.KunaiFlightPath;
import com.valteno.combat.KunaiSubstitution;
import com.valteno.item.GreninjaEnergy;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/** Thrown Greninja kunai. It sticks where it hits a block and can be picked up again;
 * a linked kunai drops steeply once its range is spent. */
public final class GreninjaKunaiEntity extends class_1676 {
    /** Default throw speed. */
    public static final double SPEED = 3.6;
    /**
     * Per-tick downward pull for an unlinked kunai that still deals damage; linked kunai use
     * gravity(power) instead, and a non-damaging one falls by 0.04 per tick.
     */
    public static final double GRAVITY = 0.012;

    /**
     * Synced owner UUID, left empty until the throwing constructor or an NBT load sets it; ownerId
     * turns the empty case into null.
     */
    private static final class_2940<Optional<UUID>> OWNER =
            class_2945.method_12791(GreninjaKunaiEntity.class, class_2943.field_13313);
    /**
     * Synced flag that hand() maps back to class_1268.field_5810 when true and
     * class_1268.field_5808 otherwise.
     */
    private static final class_2940<Boolean> OFFHAND =
            class_2945.method_12791(GreninjaKunaiEntity.class, class_2943.field_13323);
    /**
     * Synced anchor compound: empty while airborne, filled by anchor. anchored() checks only for
     * the "X" key, so any compound written by anchor counts as anchored.
     */
    private static final class_2940<class_2487> ANCHOR =
            class_2945.method_12791(GreninjaKunaiEntity.class, class_2943.field_13318);

    /**
     * The stack this kunai carries. It is set to the empty stack whenever it is handed out,
     * dropped or dropped on purpose, and the server tick discards the entity once it is empty.
     */
    private class_1799 stored = class_1799.field_8037;
    /**
     * UUIDs already damaged, so each entity is hit at most once. relocate leaves this set as it
     * is; only an NBT load rebuilds it.
     */
    private final Set<UUID> hits = new HashSet<>();
    private final KunaiFlightPath path = new KunaiFlightPath();
    /**
     * flight counts airborne server ticks, and past 400 it forces a drop. ground counts anchored
     * ticks and drives the support check and the pickup delay. lerp is the number of client
     * interpolation steps left.
     */
    private int flight, ground, lerp;
    private class_243 target = class_243.field_1353;
    /**
     * Block position the kunai is stuck in, checked every 10 anchored ticks to see whether it
     * still holds the kunai.
     */
    private class_2338 support = class_2338.field_10980;
    /**
     * creative comes from the thrower at throw time, and such kunai never spawn an item. damaging
     * is cleared by relocate. linked is only set through setLinked or a load that finds a link
     * component.
     */
    private boolean creative, damaging = true, linked;
    /**
     * Game time 20 ticks after the last relocate; this class only stores and reports it.
     */
    private long nextSwap;
    private float power = 1.0f;
    /**
     * Distance flown before diving, compared each tick with range(power); a load clamps it to
     * 0..96.
     */
    private double travelled;
    private boolean diving;

    public List<class_243> flightPath() { return path.points(); }
    public boolean diving() { return this.diving; }

    public static double speed(float power) { return KunaiBallistics.speed(power); }
    public static double range(float power) { return KunaiBallistics.range(power); }
    public static double gravity(float power) { return KunaiBallistics.gravity(power); }

    /** Applies the charge and rescales the current velocity to match it. */
    public void setCharge(float charge) {
        // The charge is clamped first, so 1.4 becomes 1.0. The current direction is kept and only
        // its length is rescaled to speed(power).
        this.power = Math.clamp(charge, 0.0f, 1.0f);
        this.launch(this.method_18798().method_1029().method_1021(speed(power)));
    }

    public GreninjaKunaiEntity(class_1299<? extends GreninjaKunaiEntity> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
    }

    /**
     * Server-side throw: records owner, hand, stack and creative state, then fires along the
     * owner's look vector at SPEED.
     */
    public GreninjaKunaiEntity(class_3218 world, class_1657 owner, class_1799 stack, class_1268 hand) {
        this(ModEntities.GRENINJA_KUNAI, world);
        this.method_7432(owner);
        this.field_6011.method_12778(OWNER, Optional.of(owner.method_5667()));
        this.field_6011.method_12778(OFFHAND, hand == class_1268.field_5810);
        this.stored = stack;
        this.creative = owner.method_7337();
        // Spawns 0.12 below the owner's eye position.
        this.method_33574(owner.method_33571().method_1031(0, -0.12, 0));
        this.launch(owner.method_5828(1.0f).method_1021(SPEED));
    }

    @Override protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(OWNER, Optional.empty()); builder.method_56912(OFFHAND, false); builder.method_56912(ANCHOR, new class_2487());
    }
    public UUID ownerId() { return this.field_6011.method_12789(OWNER).orElse(null); }
    public class_1268 hand() { return this.field_6011.method_12789(OFFHAND) ? class_1268.field_5810 : class_1268.field_5808; }
    /**
     * True once anchor has stored coordinates; an empty compound, as written by relocate, reads as
     * false.
     */
    public boolean anchored() { return this.field_6011.method_12789(ANCHOR).method_10545("X"); }
    public class_2350 face() { return class_2350.method_10143(this.field_6011.method_12789(ANCHOR).method_10550("Face")); }
    public class_1799 storedStack() { return this.stored; }
    public boolean linked() { return this.linked; }

    /**
     * Runs for every removal reason. On the server a linked kunai first calls
     * KunaiSubstitution.restoreHeld, so removal from any path reaches it.
     */
    @Override public void method_5650(class_1297.class_5529 reason) {
        if (!this.method_37908().field_9236 && this.linked) KunaiSubstitution.restoreHeld(this);
        super.method_5650(reason);
    }
    public String link() { return this.stored.method_57824(ModComponents.KUNAI_LINK); }
    public void setLinked() { this.linked = true; }
    public long nextSwap() { return this.nextSwap; }

    /**
     * Sets velocity and matches both current and previous rotation to it, so the first rendered
     * frame does not sweep from an old angle. The path restarts only while flight is 0, which is
     * before the first tick or after a reset.
     */
    public void launch(class_243 velocity) {
        this.method_18799(velocity);
        faceVelocity();
        this.field_5982 = this.method_36454();
        this.field_6004 = this.method_36455();
        if (this.flight == 0) { this.path.clear(); this.path.add(this.method_19538()); }
    }

    /** Turns a linked kunai that has used up its range into a steep drop. */
    private void beginDive() {
        this.diving = true;
        class_243 velocity = this.method_18798();
        // Horizontal speed shrinks to 18% and the drop speed is at least 1.6. For example, (2,
        // 0.5, 0) becomes (0.36, -1.6, 0), while a vertical speed of 2.4 becomes -2.4.
        this.method_18800(velocity.field_1352 * 0.18, -Math.max(1.6, Math.abs(velocity.field_1351)), velocity.field_1350 * 0.18);
        this.faceVelocity();
        this.field_6007 = true;
    }

    /** Keeps the visual nose on the current, gravity-curved flight vector. */
    private void faceVelocity() {
        class_243 velocity = this.method_18798();
        // Yaw is atan2(x, z) and pitch is atan2(y, horizontal length). For example, velocity (0,
        // -1, 1) gives yaw 0 and pitch -45.
        this.method_5710((float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350)),
                (float) Math.toDegrees(Math.atan2(velocity.field_1351, velocity.method_37267())));
    }

    /**
     * Stops the kunai at pos and resets the ground counter. It copies the current yaw and pitch
     * into the synced compound, so the caller must set rotation first; tick calls faceVelocity
     * just before this.
     */
    public void anchor(class_243 pos, class_2338 block, class_2350 face) {
        this.method_33574(pos);
        this.support = block;
        this.ground = 0;
        this.method_18799(class_243.field_1353);
        this.field_6007 = true;
        class_2487 anchor = new class_2487();
        anchor.method_10549("X", pos.field_1352); anchor.method_10549("Y", pos.field_1351); anchor.method_10549("Z", pos.field_1350);
        anchor.method_10548("Yaw", this.method_36454()); anchor.method_10548("Pitch", this.method_36455());
        anchor.method_10569("Face", face.method_10146());
        this.field_6011.method_12778(ANCHOR, anchor);
        this.method_5834(true);
    }
    /**
     * Client-side snap to the synced anchor pose. Previous position and rotation are overwritten
     * and lerp cleared, so rendering draws no motion between ticks.
     */
    private void restore() {
        class_2487 anchor = this.field_6011.method_12789(ANCHOR);
        this.method_5814(anchor.method_10574("X"), anchor.method_10574("Y"), anchor.method_10574("Z"));
        this.method_5710(anchor.method_10583("Yaw"), anchor.method_10583("Pitch"));
        this.method_18799(class_243.field_1353); this.lerp = 0;
        this.field_6014 = this.field_6038 = this.method_23317(); this.field_6036 = this.field_5971 = this.method_23318(); this.field_5969 = this.field_5989 = this.method_23321();
        this.field_5982 = this.method_36454(); this.field_6004 = this.method_36455();
    }
    /**
     * Applies a new anchor on clients as soon as the tracked value arrives.
     */
    @Override public void method_5674(class_2940<?> data) { super.method_5674(data); if (data.equals(ANCHOR) && this.anchored()) this.restore(); }
    @Override public void method_5750(double x, double y, double z) { if (this.anchored()) this.restore(); else super.method_5750(x, y, z); }
    @Override public int method_22861() { return 6541311; }
    /**
     * The parameter is compared against 160 squared, so it is treated as a squared distance.
     */
    @Override public boolean method_5640(double distance) { return distance < 160 * 160; }

    /** Frees the kunai from its anchor and lets it fall harmlessly from the given position. */
    public void relocate(class_243 old) {
        // Clearing the compound makes anchored() false on both sides.
        this.field_6011.method_12778(ANCHOR, new class_2487());
        this.method_5834(false);
        this.method_33574(old);
        // Falls straight down at 0.5 per tick. With damaging false below, the tick skips entity
        // damage and uses the 0.04 fall rate.
        this.launch(new class_243(0, -0.5, 0));
        this.ground = 0;
        this.flight = 0;
        this.damaging = false;
        this.nextSwap = this.method_37908().method_8510() + 20;
        this.field_6007 = true;
    }

    /**
     * Clients only follow anchors or interpolation. The server runs, in order: empty-stack check,
     * link presence check, anchored support check, timeout, range limiting, block and border
     * check, raycast, entity damage, then stick or move.
     */
    @Override public void method_5773() {
        super.method_5773();
        if (this.method_37908().field_9236) {
            if (this.anchored()) this.restore();
            else if (this.lerp > 0) {
                // lerp is always set to 1 by method_5759, so this moves straight onto the target
                // in one step.
                this.method_33574(this.method_19538().method_35590(this.target, 1.0 / this.lerp));
                this.lerp--;
            }
            return;
        }
        if (this.stored.method_7960()) { this.method_31472(); return; }
        // Every 40 ticks a linked kunai checks that some slot of the owner's inventory still holds
        // a stack with the same link value; otherwise it is discarded without dropping anything.
        if (this.linked && this.field_6012 % 40 == 0 && this.method_24921() instanceof class_1657 owner) {
            boolean present = false;
            var inventory = owner.method_31548();
            for (int slot = 0; slot < inventory.method_5439(); slot++)
                if (Objects.equals(this.link(), inventory.method_5438(slot).method_57824(ModComponents.KUNAI_LINK))) { present = true; break; }
            if (!present) { this.method_31472(); return; }
        }
        if (this.anchored()) {
            // Every 10 anchored ticks, the point 0.03 behind the kunai along the face normal is
            // taken relative to the support block. If no box of that block's collision shape,
            // grown by 0.001, contains it, the block no longer holds the kunai and it is released.
            if (++this.ground % 10 == 0) {
                class_243 inside = this.method_19538().method_1020(class_243.method_24954(this.face().method_10163()).method_1021(0.03)).method_1020(class_243.method_24954(this.support));
                if (this.method_37908().method_8320(this.support).method_26220(this.method_37908(), this.support).method_1090().stream().noneMatch(box -> box.method_1014(0.001).method_1006(inside))) this.relocate(this.method_19538());
            }
            return;
        }
        // Also drops when it falls within one block of the world's bottom Y.
        if (++this.flight > 400 || this.method_23318() < this.method_37908().method_31607() + 1) { this.drop(); return; }

        if (this.linked && !this.diving && this.travelled >= range(this.power) - 1e-5) this.beginDive();
        class_243 start = this.method_19538(), velocity = this.method_18798();
        // Shortens the step so a linked kunai never passes its range. With range 30, travelled 28
        // and speed 3.6, this tick moves only 2.
        if (this.linked && !this.diving && velocity.method_1033() > range(this.power) - this.travelled)
            velocity = velocity.method_1029().method_1021(range(this.power) - this.travelled);
        class_243 end = start.method_1019(velocity);
        // A target in an unloaded chunk or outside the world border ends the flight as a drop
        // rather than moving there.
        if (!this.method_37908().method_22340(class_2338.method_49638(end))
                || !this.method_37908().method_8621().method_11952(class_2338.method_49638(end))) {
            this.drop();
            return;
        }
        // Raycasts block collision shapes from start to end, ignoring fluids. A miss leaves limit
        // at end; a hit cuts the segment at the hit point.
        class_3965 hit = this.method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        boolean stuck = hit.method_17783() != class_239.class_240.field_1333;
        class_243 limit = stuck ? hit.method_17784() : end;
        class_1297 shooter = this.method_24921();
        // Candidates lie in the swept box from start to limit, grown by 0.2. They must be alive,
        // not spectators, not the shooter, not hit before, and, for a player shooter, allowed by
        // AegisCombat.canHit.
        if (this.damaging) for (class_1309 entity : this.method_37908().method_8390(class_1309.class,
                new class_238(start, limit).method_1014(0.2), candidate -> candidate != shooter && candidate.method_5805()
                    && !candidate.method_7325() && !this.hits.contains(candidate.method_5667())
                    && (!(shooter instanceof class_1657 player) || AegisCombat.canHit(player, candidate)))) {
            // The kunai is treated as a segment, so targets only get a tiny reach expansion.
            class_238 box = entity.method_5829().method_1014(0.08);
            Optional<class_243> contact = box.method_1006(start) ? Optional.of(start) : box.method_992(start, limit);
            // When the kunai is stopping on a block, an entity is skipped unless its contact point
            // lies strictly nearer to start than the block hit.
            if (contact.isEmpty() || (stuck && start.method_1025(contact.get()) >= start.method_1025(limit))) continue;
            this.hits.add(entity.method_5667());
            // Deals 6 damage; the wetting and the hit sound happen only when the damage call
            // reports success.
            if (entity.method_5643(this.method_48923().method_48800(this, shooter instanceof class_1309 living ? living : null), 6.0f)) {
                WaterExtinguishing.wet(entity);
                this.method_37908().method_8396(null, entity.method_24515(), ModSounds.SHURIKEN_HIT,
                        class_3419.field_15248, 0.9f, 1.0f);
            }
        }
        // Range is counted only before the dive, so diving distance never adds to travelled.
        if (!this.diving) this.travelled += start.method_1022(limit);
        // Each tick adds both ends of its segment; KunaiFlightPath decides how many points it
        // keeps.
        this.path.add(start);
        this.path.add(limit);
        if (stuck) {
            this.faceVelocity();
            this.anchor(limit, hit.method_17777(), hit.method_17780());
            if (this.linked) {
                if (shooter instanceof class_3222 player) KunaiSubstitution.impact(player, this);
                // A linked kunai never stays stuck: after the substitution call it is discarded if
                // that call did not already remove it.
                if (!this.method_31481()) this.method_31472();
            }
            else this.method_37908().method_8396(null, this.method_24515(), class_3417.field_15104,
                    class_3419.field_15248, 0.7f, 1.5f);
            return;
        }
        this.method_33574(end);
        if (this.diving) {
            class_243 current = this.method_18798();
            // Diving keeps 65% of horizontal speed each tick and speeds the fall by 0.2, capped at
            // 5.5 per tick.
            this.method_18800(current.field_1352 * 0.65, Math.max(-5.5, current.field_1351 - 0.2), current.field_1350 * 0.65);
        } else {
            // Otherwise 0.2% drag per tick plus the gravity chosen by mode.
            this.method_18799(this.method_18798().method_1021(0.998).method_1031(0, -(this.linked ? gravity(this.power) : this.damaging ? GRAVITY : 0.04), 0));
        }
        // Checked again after moving, so a kunai that just used up its range starts diving before
        // the next tick.
        if (this.linked && !this.diving && this.travelled >= range(this.power) - 1e-5)
            this.beginDive();
        else this.faceVelocity();
    }

    /**
     * Ignores server position updates while anchored. Otherwise it stores the target for a single
     * interpolation step and takes the rotation at once.
     */
    @Override public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
        if (this.anchored()) this.restore();
        else { this.target = new class_243(x, y, z); this.lerp = 1; this.method_5710(yaw, pitch); }
    }

    /**
     * Pickup needs a server-side, unlinked kunai that has been anchored for at least 10 ticks, and
     * a non-spectator within squared distance 3.0.
     */
    @Override public void method_5694(class_1657 player) {
        if (this.method_37908().field_9236 || this.linked || !this.anchored() || this.ground < 10
                || this.stored.method_7960() || this.method_31481()
                || player.method_7325() || this.method_5858(player) > 3.0) return;
        // A creative-thrown kunai gives nothing back: only a creative player can clear it, and
        // anyone else is ignored.
        if (this.creative) { if (player.method_7337()) { this.stored = class_1799.field_8037; this.method_31472(); } return; }
        // A copy goes to the player after GreninjaEnergy.migrate updates it; the entity's own
        // stack is emptied only when the handover succeeds.
        class_1799 result = this.stored.method_7972();
        GreninjaEnergy.migrate(result);
        // The owner gets it back in the throwing hand if that hand is empty; otherwise it goes to the inventory.
        if (player.method_5667().equals(this.ownerId()) && player.method_5998(this.hand()).method_7960()) {
            player.method_6122(this.hand(), result); this.stored = class_1799.field_8037; player.method_6103(this, 1); this.method_31472();
        } else if (player.method_31548().method_7394(result)) { this.stored = class_1799.field_8037; player.method_6103(this, 1); this.method_31472(); }
    }

    /**
     * A stack already empty or an entity already removed makes this a no-op, so repeated calls are
     * harmless.
     */
    private void drop() {
        if (this.stored.method_7960() || this.method_31481()) return;
        // Creative or linked kunai vanish without leaving an item.
        if (this.creative || this.linked) { this.stored = class_1799.field_8037; this.method_31472(); return; }
        // The item spawns no lower than one block above the world's bottom, with a 10-tick pickup
        // delay. If spawning fails, the kunai keeps its stack and stays.
        class_1542 drop = new class_1542(this.method_37908(), this.method_23317(), Math.max(this.method_23318(), this.method_37908().method_31607() + 1), this.method_23321(), this.stored.method_7972());
        drop.method_6982(10); if (this.method_37908().method_8649(drop)) { this.stored = class_1799.field_8037; this.method_31472(); }
    }
    /**
     * Saves the stack, owner, hand, anchor copy, support, flags, counters, charge, travelled
     * distance, path points and hit UUIDs as strings.
     */
    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (!this.stored.method_7960()) nbt.method_10566("Kunai", this.stored.method_57358(this.method_56673()));
        if (this.ownerId() != null) nbt.method_25927("LinkOwner", this.ownerId());
        nbt.method_10556("Offhand", this.hand() == class_1268.field_5810); nbt.method_10566("Anchor", this.field_6011.method_12789(ANCHOR).method_10553());
        nbt.method_10544("Support", this.support.method_10063()); nbt.method_10556("Creative", this.creative); nbt.method_10556("Damaging", this.damaging); nbt.method_10569("Flight", this.flight); nbt.method_10569("Ground", this.ground); nbt.method_10544("NextSwap", this.nextSwap); nbt.method_10556("Linked", this.linked); nbt.method_10548("Charge", this.power); nbt.method_10549("Travelled", this.travelled); nbt.method_10556("Diving", this.diving);
        class_2499 saved = new class_2499();
        for (class_243 point : this.path.points()) { class_2487 value = new class_2487(); value.method_10549("X", point.field_1352); value.method_10549("Y", point.field_1351); value.method_10549("Z", point.field_1350); saved.add(value); }
        nbt.method_10566("FlightPath", saved);
        class_2499 list = new class_2499(); for (UUID hit : this.hits) list.add(class_2519.method_23256(hit.toString())); nbt.method_10566("Hits", list);
    }
    @Override protected void method_5749(class_2487 nbt) {
        // Only a stack of the Greninja kunai item is accepted, forced to a count of 1. Anything
        // else loads as empty and the next tick discards the entity.
        super.method_5749(nbt); this.stored = class_1799.method_57360(this.method_56673(), nbt.method_10562("Kunai")).filter(stack -> stack.method_31574(ModItems.GRENINJA_KUNAI)).map(stack -> stack.method_46651(1)).orElse(class_1799.field_8037);
        // Linked is restored only if the stack still carries a link value. A missing charge
        // defaults to full, and travelled is clamped to 0..96.
        this.field_6011.method_12778(OWNER, nbt.method_25928("LinkOwner") ? Optional.of(nbt.method_25926("LinkOwner")) : Optional.empty()); this.field_6011.method_12778(OFFHAND, nbt.method_10577("Offhand")); this.support = class_2338.method_10092(nbt.method_10537("Support")); this.field_6011.method_12778(ANCHOR, nbt.method_10562("Anchor").method_10553()); this.creative = nbt.method_10577("Creative"); this.linked = nbt.method_10577("Linked") && this.link() != null; this.power = nbt.method_10545("Charge") ? Math.clamp(nbt.method_10583("Charge"), 0.0f, 1.0f) : 1.0f; this.travelled = Math.clamp(nbt.method_10574("Travelled"), 0.0, 96.0);
        // Restores at most KunaiFlightPath.MAX_POINTS saved points.
        diving = nbt.method_10577("Diving"); this.path.clear(); class_2499 saved = nbt.method_10554("FlightPath", 10); for (int i = 0; i < Math.min(saved.size(), KunaiFlightPath.MAX_POINTS); i++) { class_2487 point = saved.method_10602(i); this.path.add(new class_243(point.method_10574("X"), point.method_10574("Y"), point.method_10574("Z"))); }
        // Flight is clamped to 0..401 and ground to at least 0. The gravity flag follows the
        // loaded anchor state.
        this.damaging = nbt.method_10577("Damaging"); this.flight = Math.clamp(nbt.method_10550("Flight"), 0, 401); this.ground = Math.max(0, nbt.method_10550("Ground")); this.nextSwap = nbt.method_10537("NextSwap"); this.method_5834(this.anchored());
        // Hit entries that do not parse as UUIDs are skipped individually.
        this.hits.clear(); for (class_2520 hit : nbt.method_10554("Hits", 8)) { try { this.hits.add(UUID.fromString(hit.method_10714())); } catch (IllegalArgumentException e) { /* skip malformed ids */ } }
    }
}
