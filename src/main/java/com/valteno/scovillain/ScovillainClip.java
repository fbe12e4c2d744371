/*
 * Loads keyframed bone clips from a JSON animation file when the class initialises and compiles
 * each bone's rotation and position into per-axis Tracks of Keys. The key values are operators
 * built by ScovillainRig.expression. addTo adds weighted samples of the non-zero axes into a flat
 * pose buffer at ScovillainRig channel indexes, with position at offsets 0 to 2 and rotation at 3
 * to 5. rotation and position sample a single bone instead. Both paths convert degrees to radians
 * and negate Y position. Every sample outside [0, duration) is zero.
 */
package com.valteno.scovillain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

/**
 * Keyframed bone animations loaded from the Scovillain animation file.
 */
public final class ScovillainClip {
    /**
     * time is in seconds; pre is used when approaching the key and post when leaving it; smooth
     * marks a catmullrom key. Each operator is applied to the current sample time, not to its
     * key's time, so an expression can vary inside a segment.
     */
    private record Key(float time, DoubleUnaryOperator pre, DoubleUnaryOperator post,
                       boolean smooth) {
    }

    private static final class Track {
        final Key[] keys;

        final boolean zero;

        /**
         * A bare JSON array is a constant track: a single key at time 0 that is used for all
         * times.
         */
        Track(JsonElement blockbench, int axis) {
            if (blockbench.isJsonArray()) {
                JsonElement value = blockbench.getAsJsonArray().get(axis);
                DoubleUnaryOperator function = ScovillainRig.expression(value);
                keys = new Key[]{new Key(0.0F, function, function, false)};
                // A track counts as zero only when its literal parses as 0; any expression counts
                // as non-zero.
                zero = isZero(value);
                return;
            }

            ArrayList<Key> out = new ArrayList<>();
            boolean zeroTrack = true;
            for (var entry : blockbench.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                DoubleUnaryOperator pre;
                DoubleUnaryOperator post;
                boolean smooth = false;
                if (value.isJsonArray()) {
                    pre = post = ScovillainRig.expression(value.getAsJsonArray().get(axis));
                    zeroTrack &= isZero(value.getAsJsonArray().get(axis));
                } else {
                    JsonObject object = value.getAsJsonObject();
                    // A key object may give only pre or only post: a missing post falls back to
                    // pre, and a missing pre reuses post.
                    JsonArray exit = object.has("post")
                            ? object.getAsJsonArray("post") : object.getAsJsonArray("pre");
                    post = ScovillainRig.expression(exit.get(axis));
                    pre = object.has("pre")
                            ? ScovillainRig.expression(object.getAsJsonArray("pre").get(axis)) : post;
                    zeroTrack &= isZero(exit.get(axis))
                            && (!object.has("pre") || isZero(object.getAsJsonArray("pre").get(axis)));
                    smooth = object.has("lerp_mode")
                            && "catmullrom".equals(object.get("lerp_mode").getAsString());
                }
                // Key times come from the JSON field names parsed as floats. The sort is needed
                // because object order need not follow time, and a non-numeric name throws
                // NumberFormatException.
                out.add(new Key(Float.parseFloat(entry.getKey()), pre, post, smooth));
            }
            out.sort(Comparator.comparing(Key::time));
            keys = out.toArray(Key[]::new);
            zero = zeroTrack;
        }

        private static boolean isZero(JsonElement element) {
            try {
                // A string that does not parse as a number, such as an expression, is treated as
                // non-zero.
                return Double.parseDouble(element.getAsString()) == 0.0D;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        float sample(float time) {
            // Before the first key the track holds that key's pre value.
            if (time < keys[0].time) {
                return (float) keys[0].pre.applyAsDouble(time);
            }
            for (int index = 1; index < keys.length; index++) {
                if (time < keys[index].time) {
                    Key previous = keys[index - 1];
                    Key next = keys[index];
                    // Keys at 0.0 and 0.5 sampled at 0.2 give t = 0.4, so a linear segment returns
                    // a + (b - a) * 0.4.
                    float t = (time - previous.time) / (next.time - previous.time);
                    float a = (float) previous.post.applyAsDouble(time);
                    float b = (float) next.pre.applyAsDouble(time);
                    if (!previous.smooth && !next.smooth) {
                        return a + (b - a) * t;
                    }
                    // Catmull-Rom through the neighbouring keys.
                    float before = (float) keys[Math.max(0, index - 2)].post.applyAsDouble(time);
                    float fourth = (float) keys[Math.min(keys.length - 1, index + 1)].pre.applyAsDouble(time);
                    return 0.5F * (2.0F * a
                            + (-before + b) * t
                            + (2.0F * before - 5.0F * a + 4.0F * b - fourth) * t * t
                            + (-before + 3.0F * a - 3.0F * b + fourth) * t * t * t);
                }
            }
            // At or after the last key the track holds its post value.
            return (float) keys[keys.length - 1].post.applyAsDouble(time);
        }
    }

    private static final JsonObject ANIMATIONS = ScovillainRig
            .read("scovillain.animation.json").getAsJsonObject("animations");
    public static final ScovillainClip IDLE_ONE = new ScovillainClip(ANIMATIONS, "quirk_ground_idle1");
    public static final ScovillainClip IDLE_TWO = new ScovillainClip(ANIMATIONS, "quirk_ground_idle2");
    public static final ScovillainClip CRY = new ScovillainClip(ANIMATIONS, "cry");
    public static final ScovillainClip RECOIL = new ScovillainClip(ANIMATIONS, "recoil");

    public final float duration;

    private final Map<String, Track[]> rotations = new HashMap<>();

    private final Map<String, Track[]> positions = new HashMap<>();

    private final Channel[] activeChannels;

    private ScovillainClip(JsonObject animations, String name) {
        JsonObject clip = animations.getAsJsonObject("animation.scovillain." + name);
        duration = clip.get("animation_length").getAsFloat();
        for (var entry : clip.getAsJsonObject("bones").entrySet()) {
            // Bones the rig lacks are skipped, so they get no tracks and sample as 0.
            if (!ScovillainRig.INSTANCE.bones.containsKey(entry.getKey())) {
                continue;
            }
            JsonObject channels = entry.getValue().getAsJsonObject();
            compile(rotations, entry.getKey(), channels, "rotation");
            compile(positions, entry.getKey(), channels, "position");
        }
        // Only axes with a non-zero track are sampled when blending.
        java.util.ArrayList<Channel> active = new java.util.ArrayList<>();
        for (var entry : positions.entrySet()) {
            for (int axis = 0; axis < 3; axis++) {
                if (!entry.getValue()[axis].zero) {
                    // The channel index is the bone's base index plus the axis for position, or
                    // plus 3 plus the axis for rotation, which matches
                    // ScovillainPoseMixer.CHANNELS = 6.
                    active.add(new Channel(ScovillainRig.INSTANCE.channelIndex(entry.getKey()) + axis,
                            entry.getValue()[axis], false, axis));
                }
            }
        }
        for (var entry : rotations.entrySet()) {
            for (int axis = 0; axis < 3; axis++) {
                if (!entry.getValue()[axis].zero) {
                    active.add(new Channel(ScovillainRig.INSTANCE.channelIndex(entry.getKey()) + 3 + axis,
                            entry.getValue()[axis], true, axis));
                }
            }
        }
        activeChannels = active.toArray(Channel[]::new);
    }

    private record Channel(int index, Track track, boolean rotation, int axis) {
    }

    public void addTo(float[] output, float seconds, float weight) {
        // The range is half-open: exactly at duration nothing is added.
        if (weight == 0.0F || seconds < 0.0F || seconds >= duration) {
            return;
        }
        for (Channel channel : activeChannels) {
            float value = channel.track.sample(seconds);
            // Rotations go from degrees to radians, so 90 becomes about 1.571; position Y is
            // negated.
            value = channel.rotation ? (float) Math.toRadians(value)
                    : value * (channel.axis == 1 ? -1 : 1);
            output[channel.index] += weight * value;
        }
    }

    private static void compile(Map<String, Track[]> output, String bone,
                                JsonObject channels, String name) {
        // A missing channel leaves no map entry, so sample returns 0 for that bone.
        if (!channels.has(name)) {
            return;
        }
        Track[] axes = new Track[3];
        for (int axis = 0; axis < axes.length; axis++) {
            // Each axis parses the same JSON again and keeps only its own component.
            axes[axis] = new Track(channels.get(name), axis);
        }
        output.put(bone, axes);
    }

    public float rotation(String bone, int axis, float seconds) {
        return (float) Math.toRadians(sample(rotations, bone, axis, seconds));
    }

    public float position(String bone, int axis, float seconds) {
        return sample(positions, bone, axis, seconds) * (axis == 1 ? -1 : 1);
    }

    private float sample(Map<String, Track[]> source, String bone, int axis,
                         float seconds) {
        // The same half-open range as addTo, so both paths agree at the clip's end.
        if (seconds < 0.0F || seconds >= duration) {
            return 0.0F;
        }
        Track[] axes = source.get(bone);
        return axes == null ? 0.0F : axes[axis].sample(seconds);
    }
}
