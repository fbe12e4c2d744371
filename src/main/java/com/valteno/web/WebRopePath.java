package com.valteno.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/** Obstacle routing for web rope strands. */
public final class WebRopePath {
    /**
     * Caps how many bends the route may hold; update gives up once inserting a detour would push
     * the count past six.
     */
    public static final int MAX_BENDS = 6;
    /**
     * Grows each obstacle box by this margin so detour corners sit just outside the geometry and
     * the rays between them do not graze it.
     */
    private static final double CLEARANCE = 0.065;

    /**
     * Bends are kept in order from the player's side to the anchor, so index 0 is the bend nearest
     * the player and the last bend leads to the anchor.
     */
    private final ArrayList<class_243> bends = new ArrayList<>();

    public List<class_243> bends() {
        return List.copyOf(bends);
    }

    /**
     * Point the player swings around: the first bend when there is one, otherwise the anchor
     * itself.
     */
    public class_243 pivot(class_243 anchor) {
        return bends.isEmpty() ? anchor : bends.getFirst();
    }

    /**
     * Sums the rope from the first bend through each later bend to the anchor, leaving out the
     * player-to-first-bend stretch; with bends b0, b1 where b0–b1 is 3 and b1–anchor is 5, the
     * result is 8.
     */
    public double fixedLength(class_243 anchor) {
        double length = 0;
        for (int index = 0; index < bends.size(); index++) {
            length += bends.get(index).method_1022(index + 1 < bends.size() ? bends.get(index + 1) : anchor);
        }
        return length;
    }

    /** Adds bends around newly blocking geometry. Returns false when the route is no longer valid. */
    public boolean update(class_1297 entity, class_243 player, class_243 anchor) {
        // Drops each bend whose neighbours can see each other; the index stays put after a removal
        // so the bend that slides into that slot is tested against the same predecessor.
        for (int index = 0; index < bends.size();) {
            class_243 before = index == 0 ? player : bends.get(index - 1);
            class_243 after = index + 1 < bends.size() ? bends.get(index + 1) : anchor;
            if (clear(entity, before, after)) bends.remove(index);
            else index++;
        }
        // Runs to bends.size() inclusive so the last stretch to the anchor is tested, and the
        // bound is re-read because detours grow the list mid-loop.
        for (int index = 0; index <= bends.size(); index++) {
            class_243 from = index == 0 ? player : bends.get(index - 1);
            class_243 to = index < bends.size() ? bends.get(index) : anchor;
            class_3965 hit = ray(entity, from, to);
            if (hit.method_17783() == class_239.class_240.field_1333) continue;
            class_2680 state = entity.method_37908().method_8320(hit.method_17777());
            class_265 shape = state.method_26220(entity.method_37908(), hit.method_17777());
            // A block with an empty collision shape leaves nothing to route around.
            if (shape.method_1110()) continue;
            class_238 bounds = shape.method_1107().method_996(hit.method_17777());
            List<class_243> detour = around(entity, from, to, bounds);
            // When no path fits around the single block, the box is merged with boxes from the
            // surrounding 3x3x3 cube that touch it within 0.001, loaded positions only, and the
            // search runs once more.
            if (detour == null) {
                for (class_2338 position : class_2338.method_10097(hit.method_17777().method_10069(-1, -1, -1), hit.method_17777().method_10069(1, 1, 1))) {
                    if (!entity.method_37908().method_22340(position)) continue;
                    class_2680 nearbyState = entity.method_37908().method_8320(position);
                    class_265 nearbyShape = nearbyState.method_26220(entity.method_37908(), position);
                    if (nearbyShape.method_1110()) continue;
                    class_238 nearbyBounds = nearbyShape.method_1107().method_996(position);
                    if (bounds.method_1014(0.001).method_994(nearbyBounds)) bounds = bounds.method_991(nearbyBounds);
                }
                detour = around(entity, from, to, bounds);
            }
            // With five bends and a two-corner detour the count would be 7, over the cap, so the
            // whole route is rejected.
            if (detour == null || bends.size() + detour.size() > MAX_BENDS) return false;
            bends.addAll(index, detour);
            // The inserted corners and their links to from and to were already proven clear by the
            // search, so the loop skips ahead to the stretch beyond the old target.
            index += detour.size();
        }
        // Total rope is player-to-pivot plus the fixed part, and the route only stays valid while
        // that is at most 64.
        return player.method_1022(pivot(anchor)) + fixedLength(anchor) <= 64;
    }

    /** Shortest path from start to end over the inflated box corners; null when none exists or it is too long. */
    private static List<class_243> around(class_1297 entity, class_243 start, class_243 end, class_238 obstacle) {
        // Nodes are the start at index 0, the eight corners of the inflated box at 1 to 8, and the
        // end at index 9.
        class_238 box = obstacle.method_1014(CLEARANCE);
        ArrayList<class_243> nodes = new ArrayList<>();
        nodes.add(start);
        for (double x : new double[] {box.field_1323, box.field_1320}) {
            for (double y : new double[] {box.field_1322, box.field_1325}) {
                for (double z : new double[] {box.field_1321, box.field_1324}) nodes.add(new class_243(x, y, z));
            }
        }
        nodes.add(end);
        double[] distances = new double[nodes.size()];
        Arrays.fill(distances, Double.POSITIVE_INFINITY);
        distances[0] = 0;
        int[] previous = new int[nodes.size()];
        Arrays.fill(previous, -1);
        boolean[] done = new boolean[nodes.size()];
        // Dijkstra over every node pair, where an edge exists only when a ray between the two
        // points is clear; it stops as soon as the end is the closest unsettled node or nothing
        // reachable remains.
        for (int visit = 0; visit < nodes.size(); visit++) {
            int best = -1;
            for (int index = 0; index < nodes.size(); index++) {
                if (!done[index] && (best < 0 || distances[index] < distances[best])) best = index;
            }
            if (best < 0 || !Double.isFinite(distances[best]) || best == nodes.size() - 1) break;
            done[best] = true;
            // Starting at 1 keeps the start node from ever being relaxed again.
            for (int other = 1; other < nodes.size(); other++) {
                if (done[other]) continue;
                double distance = distances[best] + nodes.get(best).method_1022(nodes.get(other));
                if (distance < distances[other] && clear(entity, nodes.get(best), nodes.get(other))) {
                    distances[other] = distance;
                    previous[other] = best;
                }
            }
        }
        // A detour is refused when the end was never reached or the path is more than 12 longer
        // than the straight line, so straight 10 with path 23 yields null.
        if (previous[nodes.size() - 1] < 0 || distances[nodes.size() - 1] > start.method_1022(end) + 12) return null;
        ArrayList<class_243> result = new ArrayList<>();
        // Walks predecessors back from the end and stops at the start node, so only corner points
        // are returned, ordered start to end.
        for (int node = previous[nodes.size() - 1]; node > 0; node = previous[node]) result.addFirst(nodes.get(node));
        return result;
    }

    /**
     * A segment counts as clear only when the ray against collision shapes, ignoring fluids,
     * reports a miss.
     */
    public static boolean clear(class_1297 entity, class_243 from, class_243 to) {
        return ray(entity, from, to).method_17783() == class_239.class_240.field_1333;
    }

    private static class_3965 ray(class_1297 entity, class_243 from, class_243 to) {
        return entity.method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
    }
}
