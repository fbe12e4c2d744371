/*
 * Drives client-side particles for Scovillain plants: queued impact bursts from
 * PlantImpactPayload, drain streams from PlantDrainPayload, and per-tick synthesis and
 * flamethrower effects for loaded plant entities. Packet handlers and entity load hooks fill three
 * static collections, and tick consumes them under a shared budget of 120 particles per tick.
 * Every entry point except unload first calls sync, which empties all three collections when the
 * client's world object changes, so nothing from a previous world is drawn. Within a tick, drains
 * run first, then plant effects, while 35 particles are held back for queued impacts; up to four
 * impacts then spend what remains.
 */
package com.valteno.client.render;

import com.valteno.client.particle.GigaDrainParticle;
import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.network.PlantDrainPayload;
import com.valteno.network.PlantImpactPayload;
import com.valteno.registry.ModParticles;
import com.valteno.scovillain.PlantMove;
import com.valteno.scovillain.PlantPose;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public final class ScovillainEffects {
    /**
     * The world time at receipt lets tick discard impacts that waited more than 4 ticks.
     */
    @Environment(EnvType.CLIENT)
    private record Impact(PlantImpactPayload payload, long time) {}

    /**
     * Capped at 16 entries by receive. Packets arriving while the queue is full are dropped.
     */
    private static final ArrayDeque<Impact> QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<DrainStream> DRAINS = new ArrayDeque<>();
    /**
     * The world seen on the last sync, compared by identity to detect a world change or a
     * disconnect.
     */
    private static class_638 world;

    @Environment(EnvType.CLIENT)
    private static final class DrainStream {
        final PlantDrainPayload payload;
        /**
         * Counts the ticks since the stream was accepted. The stream is removed once this passes
         * 26.
         */
        int age;

        DrainStream(PlantDrainPayload payload) {
            this.payload = payload;
        }
    }

    /**
     * Accepts a stream only when a world is loaded, the plant id is non-negative, the value
     * computed from the source is finite, and fewer than 16 streams are active.
     */
    public static void receiveDrain(PlantDrainPayload packet) {
        sync(class_310.method_1551());
        if (world != null && packet.plantId() >= 0
                && Double.isFinite(packet.source().method_1027()) && DRAINS.size() < 16) {
            DRAINS.add(new DrainStream(packet));
        }
    }

    /**
     * Plants loaded in the client world, checked each tick for synthesis and flamethrower effects.
     */
    private static final Set<ScovillainPlantEntity> PLANTS = new HashSet<>();

    /**
     * sync runs before the add, so a plant loading into a new world clears the old world's entries
     * first. The set ignores duplicates.
     */
    public static void load(class_1297 entity, class_638 clientWorld) {
        sync(class_310.method_1551());
        if (entity instanceof ScovillainPlantEntity plant) {
            PLANTS.add(plant);
        }
    }

    /**
     * Removing an entity that is not a tracked plant does nothing.
     */
    public static void unload(class_1297 entity, class_638 clientWorld) {
        PLANTS.remove(entity);
    }

    public static void receive(PlantImpactPayload packet) {
        sync(class_310.method_1551());
        // The move id is range-checked here so that PlantMove.byId in tick always gets a valid
        // index.
        if (world == null || packet.move() < 0 || packet.move() >= PlantMove.values().length
                || !Double.isFinite(packet.position().method_1027())) {
            return;
        }
        if (QUEUE.size() < 16) QUEUE.add(new Impact(packet, world.method_8510()));
    }

    /**
     * A change to null, such as on disconnect, also counts as a change and clears the queue, the
     * streams and the plant set.
     */
    private static void sync(class_310 client) {
        if (world != client.field_1687) {
            world = client.field_1687;
            QUEUE.clear();
            DRAINS.clear();
            PLANTS.clear();
        }
    }

    public static void tick(class_310 client) {
        sync(client);
        if (world == null) return;
        // Particle budget for this tick; part of it is held back while impacts are queued.
        int budget = 120;
        // The 35 held back equals the cost of one FIRE_BLAST impact. While impacts wait, drains
        // and plant effects can only spend the budget down to 35.
        int impactReserve = QUEUE.isEmpty() ? 0 : 35;
        class_243 camera = client.field_1773.method_19418().method_19326();
        for (Iterator<DrainStream> it = DRAINS.iterator(); it.hasNext();) {
            DrainStream drain = it.next();
            // Age is incremented before the checks, so a stream is 1 on its first tick and is
            // removed on its 27th.
            drain.age++;
            // A stream ends when it is too old, when its id no longer resolves to a Scovillain
            // plant, or when that plant is dead.
            if (drain.age > 26
                    || !(world.method_8469(drain.payload.plantId())
                            instanceof ScovillainPlantEntity plant)
                    || !plant.method_5805()) {
                it.remove();
                continue;
            }
            // Distances are compared squared, so this drops streams whose plant is more than 52
            // blocks from the camera.
            if (camera.method_1025(plant.method_19538()) > 52 * 52) {
                it.remove();
                continue;
            }
            // A particle spawns only on ticks where age*13/20 goes up: 13 of every 20 ticks. For
            // example, age 1 gives 0 and 0, so nothing spawns; age 2 gives 1 and 0, so one spawns.
            // At age 26 the value is 16, so each stream emits at most 16 particles.
            int scaled = drain.age * 13 / 20;
            int previous = (drain.age - 1) * 13 / 20;
            if (scaled > previous && budget > impactReserve) {
                GigaDrainParticle.spawn(world, drain.payload.source(), plant);
                budget--;
            }
        }
        for (ScovillainPlantEntity plant : PLANTS) {
            // Once the budget reaches the reserve, the remaining plants get no effects this tick.
            // Which plants those are depends on HashSet iteration order.
            if (budget <= impactReserve) break;
            if (!plant.method_5805() || camera.method_1025(plant.method_19538()) > 52 * 52) continue;
            // Synthesis effects use a tighter 48-block radius than the 52 used for culling.
            if (plant.method_5805() && plant.visualPose() == PlantPose.SYNTHESIS
                    && camera.method_1025(plant.method_19538()) < 48 * 48) {
                int age = (int) plant.poseAge(0);
                // The sun appears on the tick the truncated pose age equals 8, at a height of 1.6
                // times growthScale above the plant.
                if (age == 8 && budget > impactReserve) {
                    budget--;
                    world.method_8406(ModParticles.SYNTHESIS_SUN, plant.method_23317(),
                            plant.method_23318() + 1.6D * plant.growthScale(),
                            plant.method_23321(), 0, 0, 0);
                }
                // Orbs spawn at ages 0, 4, ... 28, which gives eight bursts of up to two. Each orb
                // starts on a circle of radius 0.6 and moves inward and upward at 0.035.
                if (age >= 0 && age < 32 && age % 4 == 0) for (int i = 0;
                        i < 2 && budget > impactReserve; i++, budget--) {
                    double angle = world.field_9229.method_43058() * Math.PI * 2;
                    double dx = Math.cos(angle) * 0.6D;
                    double dz = Math.sin(angle) * 0.6D;
                    world.method_8406(ModParticles.SYNTHESIS_ORB,
                            plant.method_23317() + dx, plant.method_23318() + 0.35D,
                            plant.method_23321() + dz, -dx * 0.035D, 0.035D, -dz * 0.035D);
                }
            }
            if (!plant.method_5805() || plant.move() != PlantMove.FLAMETHROWER) continue;
            float age = plant.attackAge(0);
            // Flames show only for attack ages 10 through 30 inclusive.
            if (age < 10 || age > 30) continue;
            class_1297 target = plant.visualTarget();
            if (target == null || !target.method_5805()) continue;
            class_243 origin = plant.mouth(PlantMove.FLAMETHROWER);
            class_243 end = target.method_5829().method_1005();
            if (camera.method_1025(origin) > 48 * 48) continue;
            class_3965 collision = world.method_17742(new class_3959(origin, end,
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, plant));
            // If the trace result is not of the field_1333 type, the end moves to the trace's
            // reported position, so the flames stop there.
            if (collision.method_17783() != class_239.class_240.field_1333) {
                end = collision.method_17784();
            }
            class_243 direction = end.method_1020(origin).method_1029();
            // Particle i lands at (i + random)/6 of the way along the segment, which keeps it
            // inside the i-th sixth. For example, i=2 gives a fraction between 0.333 and 0.5. All
            // six particles move along the beam at 0.14.
            for (int i = 0; i < 6 && budget > impactReserve; i++, budget--) {
                class_243 position = origin.method_35590(end,
                        (i + world.field_9229.method_43058()) / 6.0D);
                world.method_8466(ModParticles.FIRE_BLAST, true,
                        position.field_1352, position.field_1351, position.field_1350,
                        direction.field_1352 * 0.14D,
                        direction.field_1351 * 0.14D,
                        direction.field_1350 * 0.14D);
            }
        }
        // At most four impacts are handled per tick, oldest first.
        for (int n = 0; n < 4 && !QUEUE.isEmpty(); n++) {
            Impact queued = QUEUE.peekFirst();
            // An impact older than 4 world ticks is discarded without drawing.
            if (world.method_8510() - queued.time() > 4) {
                QUEUE.removeFirst();
                continue;
            }
            PlantImpactPayload p = queued.payload();
            PlantMove move = PlantMove.byId(p.move());
            class_243 origin = p.position();
            if (camera.method_1025(origin) > 52 * 52) {
                QUEUE.removeFirst();
                continue;
            }
            int count = move == PlantMove.FIRE_BLAST ? 35
                    : move == PlantMove.FLAMETHROWER ? 4 : 16;
            // FIRE_FANG costs one more than its count because of the extra fang particle spawned
            // below.
            int cost = count + (move == PlantMove.FIRE_FANG ? 1 : 0);
            // This breaks instead of skipping, so an impact that does not fit blocks the ones
            // behind it until a later tick, when it may have expired.
            if (budget < cost) break;
            QUEUE.removeFirst();
            budget -= cost;
            class_2400 type = move.red ? ModParticles.FIRE_BLAST
                    : move == PlantMove.SEED_BOMB ? ModParticles.SCOVILLAIN_SEED
                    : move == PlantMove.LEAF_STORM ? ModParticles.SCOVILLAIN_STORM
                    : ModParticles.SCOVILLAIN_LEAF;
            if (move == PlantMove.FIRE_FANG) {
                world.method_8466(ModParticles.SCOVILLAIN_FANG, true,
                        origin.field_1352, origin.field_1351, origin.field_1350, 0, 0, 0);
            }
            for (int i = 0; i < count; i++) {
                double dx = (world.field_9229.method_43058() - 0.5D) * 0.3D;
                double dy = world.field_9229.method_43058() * 0.2D;
                double dz = (world.field_9229.method_43058() - 0.5D) * 0.3D;
                double x = origin.field_1352;
                double y = origin.field_1351;
                double z = origin.field_1350;
                // The 35 FIRE_BLAST particles form five groups of 7 (i/7 = 0..4), with t running 0
                // to 1 within each group. The groups are a 2.3-wide line at +0.5, a vertical line
                // falling from 1.5 to 0.1, two diagonals descending from 0.5, and a 1-wide line at
                // +0.9. For example, i=9 is in group 1 with t=1/3, which gives a y offset of about
                // 1.03.
                if (move == PlantMove.FIRE_BLAST) {
                    double t = (i % 7) / 6.0D;
                    switch (i / 7) {
                        case 0 -> {
                            x += -1.15D + 2.3D * t;
                            y += 0.5D;
                        }
                        case 1 -> y += 1.5D - 1.4D * t;
                        case 2 -> {
                            x -= t;
                            y += 0.5D - t;
                        }
                        case 3 -> {
                            x += t;
                            y += 0.5D - t;
                        }
                        default -> {
                            x += -0.5D + t;
                            y += 0.9D;
                        }
                    }
                    // Velocities are cut to a fifth so the shape stays readable while the
                    // particles drift.
                    dx *= 0.2D;
                    dy *= 0.2D;
                    dz *= 0.2D;
                }
                world.method_8466(type, true, x, y, z, dx, dy, dz);
            }
        }
    }
}
