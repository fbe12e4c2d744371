/*
 * Puts out burning entities and fire blocks along a segment, for the hydro beam and the jet path.
 * along first clips the segment at a block, wets each burning entity whose grown box the segment
 * reaches with a clear line to its centre, then samples points along the segment. Around each
 * point it removes fire blocks and turns off lit class_3922 or class_5540 blocks that it can
 * reach. Nothing happens where field_9236 is set.
 */
package com.valteno.claw;

import java.util.HashSet;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3481;
import net.minecraft.class_3922;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5540;

/** Shared volume-based water effects for flowing jets and multi-block beams. */
public final class WaterExtinguishing {
    private WaterExtinguishing() {}

    /** Puts out a burning entity on the server side. */
    public static void wet(class_1297 target) {
        if (!target.method_37908().field_9236 && target.method_5809()) target.method_5646();
    }

    public static void along(class_1297 source, class_243 start, class_243 requestedEnd, double radius) {
        class_1937 world = source.method_37908();
        if (world.field_9236) return;
        // Capping the radius at 1.25 limits the cube searched around each sample to at most 5
        // blocks on a side.
        radius = Math.clamp(radius, 0, 1.25);
        class_3965 obstruction = world.method_17742(new class_3959(start, requestedEnd,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, source));
        class_243 end = obstruction.method_17783() == class_239.class_240.field_1333 ? requestedEnd : obstruction.method_17784();
        class_243 delta = end.method_1020(start);
        double length = delta.method_1033();
        // A clipped segment longer than 32 is ignored entirely.
        if (length > 32) return;

        for (class_1297 target : world.method_8333(source, new class_238(start, end).method_1014(radius),
                class_1297::method_5809)) {
            class_238 box = target.method_5829().method_1014(radius);
            if ((box.method_1006(start) || box.method_992(start, end).isPresent())
                    && !ClawCombat.blocked(source, start, target.method_5829().method_1005())) wet(target);
        }

        // Two samples per block of length, plus the endpoint. A length of 3.2 gives ceil(6.4) = 7
        // steps and 8 sample points.
        int steps = Math.max(1, (int) Math.ceil(length * 2));
        int padding = (int) Math.ceil(radius);
        HashSet<class_2338> visited = new HashSet<>();
        for (int i = 0; i <= steps; i++) {
            class_2338 center = class_2338.method_49638(start.method_1019(delta.method_1021((double) i / steps)));
            for (class_2338 cursor : class_2338.method_10097(center.method_10069(-padding, -padding, -padding),
                    center.method_10069(padding, padding, padding))) {
                // The stored copy goes into visited, so each block is handled once even where the
                // cubes of nearby samples overlap.
                class_2338 pos = cursor.method_10062();
                if (!visited.add(pos) || !world.method_22340(pos)) continue;
                class_2680 state = world.method_8320(pos);
                boolean fire = state.method_26164(class_3481.field_21952);
                // A block counts as lit only if it is a class_3922 or class_5540 whose field_12548
                // property is true.
                boolean lit = state.method_28498(class_2741.field_12548)
                        && state.method_11654(class_2741.field_12548)
                        && (state.method_26204() instanceof class_3922 || state.method_26204() instanceof class_5540);
                if (!fire && !lit) continue;

                // The block uses the same grown-box crossing test as the entities.
                class_238 box = new class_238(pos).method_1014(radius);
                if (!box.method_1006(start) && !box.method_992(start, end).isPresent()) continue;
                // Line of sight from the closest point on the stream to the block centre
                double t = delta.method_1027() < 1.0e-8 ? 0
                        : Math.clamp(class_243.method_24953(pos).method_1020(start).method_1026(delta) / delta.method_1027(), 0, 1);
                class_243 nearest = start.method_1019(delta.method_1021(t));
                class_3965 wall = world.method_17742(new class_3959(nearest, class_243.method_24953(pos),
                        class_3959.class_3960.field_17558, class_3959.class_242.field_1348, source));
                // A ray hit on the target block itself still counts; a hit on any other block
                // skips it.
                if (wall.method_17783() != class_239.class_240.field_1333 && !wall.method_17777().equals(pos)) continue;
                // Fire blocks are removed, and lit blocks are set unlit with flag 3. In both cases
                // world event 1009 is sent at the position.
                if (fire) world.method_8650(pos, false);
                else world.method_8652(pos, state.method_11657(class_2741.field_12548, false), 3);
                world.method_20290(1009, pos, 0);
            }
        }
    }
}
