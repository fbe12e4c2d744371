/*
 * Turns claw effect packets into short-lived client-side shot records and plays them back as
 * particles, recoil and claw opening. receive queues each packet with the world time, a start
 * point and the owner's position at that moment. tick expires shots after 12 ticks and spawns
 * spray, jet or beam particles from the rest within a shared budget. recoil and releaseOpen are
 * read by ClawitzerClawRenderer while drawing, and origin pulls fresh muzzle points back from that
 * renderer. bubble draws the charging bubble quad the renderer asks for.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.claw.ClawMode;
import com.valteno.network.ClawEffectPayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;

import java.util.ArrayDeque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/** Purely visual claw projectiles and water. */
@Environment(EnvType.CLIENT)
public final class ClawVisuals {

    /**
     * Texture holding six bubble frames side by side; bubble samples one sixth of its width at a
     * time.
     */
    public static final class_2960 BUBBLE =
            ValteNo.id("textures/particle/claw_bubble.png");

    /** A packet plus the muzzle/entity frame captured at receipt. */
    @Environment(EnvType.CLIENT)
    private record Shot(ClawEffectPayload packet, long time, class_243 origin, class_243 ownerAtShot) {}

    /**
     * Shots in arrival order, oldest at the head; receive caps it at 32 and tick drops entries
     * older than 12 ticks.
     */
    private static final ArrayDeque<Shot> SHOTS = new ArrayDeque<>();
    /**
     * World the queue belongs to; when the client's world differs, receive and tick empty the
     * queue first, so entity ids and times from an old world are never matched against the new
     * one.
     */
    private static class_638 world;

    /**
     * Ignores the packet when no client world is loaded. A stored shot keeps the freshly rendered
     * muzzle, else packet.from(), and the owner's position, else packet.from() again, so origin
     * can later slide the start point along with the owner.
     */
    public static void receive(ClawEffectPayload packet) {
        class_310 c = class_310.method_1551();
        if (c.field_1687 == null) return;
        if (world != c.field_1687) {
            SHOTS.clear();
            world = c.field_1687;
        }
        // A new aqua jet replaces the previous stream; empty power cancels it.
        if (packet.mode() == ClawMode.AQUA_JET.ordinal()) {
            // Matching both player and mode means one player's jet never cancels another player's
            // stream or a different mode.
            SHOTS.removeIf(s -> s.packet.player() == packet.player()
                    && s.packet.mode() == packet.mode());
            // Power of 0 or less only stops the current stream; nothing new is queued.
            if (packet.power() <= 0) return;
        }
        // At 32 entries the oldest shot goes first, so a rapid burst keeps the newest 32.
        if (SHOTS.size() >= 32) SHOTS.removeFirst();
        class_243 muzzle = ClawitzerClawRenderer.recentMuzzle(packet.player(), packet.offHand());
        class_1297 owner = c.field_1687.method_8469(packet.player());
        SHOTS.addLast(new Shot(packet, c.field_1687.method_8510(),
                muzzle != null ? muzzle : packet.from(),
                owner != null ? owner.method_19538() : packet.from()));
    }

    /** Carry a world-space muzzle point by the owner's movement. */
    public static class_243 follow(class_243 origin, class_243 oldOwner, class_243 newOwner) {
        // Adds the owner's displacement: origin (1,2,3) with the owner moved from (0,0,0) to
        // (0.5,0,0) gives (1.5,2,3).
        return origin.method_1019(newOwner.method_1020(oldOwner));
    }

    /**
     * A muzzle rendered in the last couple of ticks wins; otherwise the stored origin is shifted
     * by the owner's movement since receipt, or used as is if the owner is gone. Needs world
     * non-null, which tick has already checked.
     */
    private static class_243 origin(Shot shot) {
        class_243 muzzle = ClawitzerClawRenderer.recentMuzzle(
                shot.packet.player(), shot.packet.offHand());
        if (muzzle != null) return muzzle;
        class_1297 owner = world.method_8469(shot.packet.player());
        return owner == null ? shot.origin
                : follow(shot.origin, shot.ownerAtShot, owner.method_19538());
    }

    /** Recoil offset for the given player's claw from its latest shot. */
    public static float recoil(int player, boolean offHand, float delta) {
        if (world == null) return 0;
        // Scans from the oldest shot and returns for the first one on this player and hand whose
        // elapsed time lies in [0, 8); a shot at tick 100 read at tick 103 with delta 0.5 gives
        // 3.5.
        for (Shot shot : SHOTS) {
            if (shot.packet.player() != player || shot.packet.offHand() != offHand) continue;
            float elapsed = world.method_8510() - shot.time + delta;
            if (elapsed >= 0 && elapsed < 8) {
                return ClawChargeMotion.shotRecoil(ClawMode.byId(shot.packet.mode()),
                        elapsed, shot.packet.power());
            }
        }
        return 0;
    }

    /** Expires old shots and spawns their particles. */
    public static void tick(class_310 c) {
        // Checked here as well as in receive, so leaving a world clears the queue even when no
        // packets arrive.
        if (world != c.field_1687) {
            SHOTS.clear();
            world = c.field_1687;
        }
        // Muzzle records are pruned before the null-world return, so they reset on leaving a world
        // too.
        ClawitzerClawRenderer.tickMuzzles();
        if (world == null) return;

        long now = world.method_8510();
        // Drops shots older than 12 ticks and any stamped after now, which only happens if world
        // time went backwards.
        SHOTS.removeIf(s -> now < s.time || now - s.time > 12);
        // At most 96 particles per tick across all shots; older shots spend it first since the
        // queue is walked from the head.
        int budget = 96;
        for (Shot s : SHOTS) {
            if (budget <= 0) break;
            int age = (int) (now - s.time);
            ClawEffectPayload p = s.packet;
            if (p.mode() == ClawMode.BUBBLE.ordinal()) {
                // Short spray burst at the muzzle.
                if (age > 2) continue;
                // The burst covers ages 0 to 2, up to 12 particles; each starts 0.2 along the aim
                // toward p.to() and moves about 0.22 along it with small sideways jitter and a
                // slight lift.
                class_243 direction = p.to().method_1020(s.origin).method_1029();
                for (int i = 0; i < 4 && budget > 0; i++, budget--) {
                    class_243 at = s.origin.method_1019(direction.method_1021(0.2));
                    class_5819 r = world.field_9229;
                    world.method_8406(ModParticles.CLAW_SPRAY,
                            at.field_1352, at.field_1351, at.field_1350,
                            direction.field_1352 * 0.22 + r.method_43059() * 0.05,
                            direction.field_1351 * 0.22 + 0.03,
                            direction.field_1350 * 0.22 + r.method_43059() * 0.05);
                }
                continue;
            }
            class_1297 e = world.method_8469(p.player());
            if (p.mode() == ClawMode.AQUA_JET.ordinal()) {
                // The jet runs only while the owner passes the same in-use check the renderer uses
                // for its use flag, and for at most 10 ticks; each replacing jet packet restarts
                // that count.
                if (!(e instanceof class_1309 living)
                        || !living.method_6115()
                        || !living.method_6030()
                                .method_31574(ModItems.CLAWITZER_CLAW)
                        || age > 10) continue;
                class_243 dir = e.method_18798();
                // Below a squared length of 0.01 normalizing would be unreliable, so
                // method_5828(1.0F) gives the direction instead.
                dir = dir.method_1027() < 0.01 ? e.method_5828(1.0F) : dir.method_1029();
                // The y axis is swapped for the x axis once |dir.y| exceeds 0.9, where it would
                // nearly line up with dir; side and up then span the plane across dir.
                class_243 side = dir.method_1036(Math.abs(dir.field_1351) > 0.9
                        ? new class_243(1, 0, 0) : new class_243(0, 1, 0)).method_1029();
                class_243 up = side.method_1036(dir).method_1029();
                class_243 center = e.method_19538().method_1031(0.0, e.method_17682() * 0.5, 0.0);
                for (int i = 0; i < 10 && budget > 0; i++, budget--) {
                    // Particle i sits tail = i/5 blocks behind center (0 to 1.8), at an angle
                    // advancing 0.65 rad per tick and twisting 3 rad per block; odd i add π so
                    // pairs face each other, and the radius widens from 0.42 to 0.6.
                    double tail = i / 5.0, spin = now * 0.65
                            + tail * 3.0 + i % 2 * Math.PI;
                    double radius = 0.42 + tail * 0.1;
                    class_243 at = center.method_1020(dir.method_1021(tail))
                            .method_1019(side.method_1021(Math.cos(spin) * radius))
                            .method_1019(up.method_1021(Math.sin(spin) * radius));
                    class_243 velocity = dir.method_1021(-0.15).method_1019(up.method_1021(-0.03));
                    // Every third particle (i = 0, 3, 6, 9) is spray, the rest water.
                    world.method_8406(i % 3 == 0
                                    ? ModParticles.CLAW_SPRAY : ModParticles.CLAW_WATER,
                            at.field_1352, at.field_1351, at.field_1350,
                            velocity.field_1352, velocity.field_1351, velocity.field_1350);
                }
            } else {
                // Water beam from the muzzle to the target, clipped by blocks.
                if (age >= 10) continue;
                // Blocks clip the beam only when the owner entity is loaded; a hit of any type
                // other than field_1333 moves the end to the hit point.
                class_243 origin = origin(s), end = p.to();
                if (e != null) {
                    class_3965 hit = world.method_17742(new class_3959(origin, end,
                            class_3959.class_3960.field_17558,
                            class_3959.class_242.field_1348, e));
                    if (hit.method_17783() != class_239.class_240.field_1333) end = hit.method_17784();
                }
                class_243 line = end.method_1020(origin); class_243 dir = line.method_1029();
                // One particle per half block, at least 2, limited by the remaining budget: a
                // 5-block beam gives 10, a 0.3-block beam gives 2.
                int count = Math.min(budget, Math.max(2, (int) Math.ceil(line.method_1033() * 2)));
                for (int i = 0; i < count; i++, budget--) {
                    // Each particle lands at a random spot inside its own slice of the line,
                    // keeping spacing even; t stays in [0, 1).
                    double t = (i + world.field_9229.method_43058()) / count;
                    class_243 at = origin.method_1019(line.method_1021(t));
                    // Scatter grows along the beam from 0.22 to 0.46 times
                    // ClawMode.hydroRadius(power).
                    double spread = ClawMode.hydroRadius(p.power()) * (0.22 + 0.24 * t);
                    at = at.method_1031(world.field_9229.method_43059() * spread,
                            world.field_9229.method_43059() * spread,
                            world.field_9229.method_43059() * spread);
                    world.method_8406(ModParticles.CLAW_WATER, at.field_1352, at.field_1351, at.field_1350,
                            dir.field_1352 * 0.12, dir.field_1351 * 0.12, dir.field_1350 * 0.12);
                }
            }
        }
    }

    /** Claw opening after a shot, eased closed over 8 ticks. */
    public static float releaseOpen(int player, boolean offHand, float delta) {
        if (world == null) return 0;
        // Aqua jet shots are skipped. For the first other match within 8 ticks, opening is power
        // times 1 minus the smoothstep t²(3−2t): at t = 0.5 the ease is 0.5, so power 0.8 gives
        // 0.4, falling to 0 at t = 1.
        for (Shot s : SHOTS) {
            if (s.packet.player() != player || s.packet.offHand() != offHand
                    || s.packet.mode() == ClawMode.AQUA_JET.ordinal()) continue;
            float t = (world.method_8510() - s.time + delta) / 8f;
            if (t >= 0 && t < 1) {
                float eased = t * t * (3 - 2 * t);
                return s.packet.power() * (1 - eased);
            }
        }
        return 0;
    }

    /** Animated bubble quad of the given radius. */
    public static void bubble(class_4587 m, class_4597 buffers,
                              float radius, float age, int light) {
        // One frame per 2.5 ticks of age, wrapping over six: age 10 gives frame 4, u = 4/6;
        // floorMod keeps negative ages in range.
        int frame = Math.floorMod((int) (age * 0.4f), 6);
        float u = frame / 6f;
        class_4588 v = buffers.getBuffer(
                class_1921.method_23580(BUBBLE));
        // Square of side 2·radius on the current x–y plane, counterclockwise; the bottom edge
        // samples v = 1 and the top v = 0.
        vertex(m, v, -radius, -radius, u, 1, light);
        vertex(m, v, radius, -radius, u + 1f / 6f, 1, light);
        vertex(m, v, radius, radius, u + 1f / 6f, 0, light);
        vertex(m, v, -radius, radius, u, 0, light);
    }

    private static void vertex(class_4587 m, class_4588 v,
                               float x, float y, float u, float tv, int light) {
        // Color -1 sets every channel to full, and the normal is +z in the current pose.
        v.method_56824(m.method_23760(), x, y, 0.0F)
                .method_39415(-1).method_22913(u, tv)
                .method_22922(class_4608.field_21444).method_60803(light)
                .method_60831(m.method_23760(), 0.0F, 0.0F, 1.0F);
    }
}
