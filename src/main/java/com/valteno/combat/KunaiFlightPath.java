/*
 * Keeps a kunai's flight as a capped list of points, resamples it into evenly spaced burst
 * positions, and finds the path point closest to a listener.
 */
package com.valteno.combat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

public final class KunaiFlightPath {
    public static final int MAX_POINTS = 128;
    public static final int MAX_BURSTS = 25;
    private final ArrayList<class_243> points = new ArrayList<>();

    public void clear() { points.clear(); }
    // Over the limit, every other interior point is dropped to thin the path.
    public void add(class_243 point) { if (!Double.isFinite(point.field_1352) || !Double.isFinite(point.field_1351) || !Double.isFinite(point.field_1350)) return; if (!points.isEmpty() && points.getLast().method_1025(point) < 1.0e-6D) return; points.add(point); if (points.size() > MAX_POINTS) for (int index = points.size() - 2; index > 0; index -= 2) points.remove(index); }
    public List<class_243> points() { return List.copyOf(points); }

    /**
     * Spacing is about 5 units, with at most MAX_BURSTS points: a length of 12 gives target 3 and
     * points at 0, 4, 8 and 12. segment only moves forward, so each raw segment is passed once; a
     * zero-length path collapses to its first point.
     */
    public static List<class_243> sample(List<class_243> raw) { if (raw.isEmpty()) return List.of(); if (raw.size() == 1) return List.of(raw.getFirst()); double length = 0d; for (int i = 1; i < raw.size(); i++) length += raw.get(i - 1).method_1022(raw.get(i)); if (length < 1.0e-5D) return List.of(raw.getFirst()); int target = Math.clamp((int) Math.ceil(length / 5.0D), 1, MAX_BURSTS - 1); ArrayList<class_243> out = new ArrayList<>(target + 1); int segment = 1; double start = 0d; for (int i = 0; i <= target; i++) { double want = length * i / target; while (segment < raw.size() - 1 && start + raw.get(segment - 1).method_1022(raw.get(segment)) < want) start += raw.get(segment - 1).method_1022(raw.get(segment++)); class_243 a = raw.get(segment - 1), b = raw.get(segment); double segmentLength = a.method_1022(b); out.add(a.method_35590(b, segmentLength < 1e-8D ? 0D : Math.clamp((want - start) / segmentLength, 0D, 1D))); } return List.copyOf(out); }

    /**
     * Projects the listener onto each segment, clamped to its ends, and keeps the candidate with
     * the smallest squared distance; an empty list returns the listener itself.
     */
    public static class_243 nearest(List<class_243> sampled, class_243 listener) {
        if (sampled.isEmpty()) return listener; class_243 best = sampled.getFirst(); double distance = best.method_1025(listener);
        for (int i = 1; i < sampled.size(); i++) { class_243 a = sampled.get(i - 1), delta = sampled.get(i).method_1020(a); double length = delta.method_1027(); class_243 candidate = length < 1e-8D ? a : a.method_1019(delta.method_1021(Math.clamp(listener.method_1020(a).method_1026(delta) / length, 0D, 1D))); double squared = candidate.method_1025(listener); if (squared < distance) { distance = squared; best = candidate; } }
        return best;
    }
}
