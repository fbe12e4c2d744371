/*
 * Builds a singleton rig for a plant creature from two classpath JSON files: a bone tree from the
 * geometry file, and per-axis time functions from the idle and blink clips, parsed by a small
 * expression parser. samplePose fills a flat float array with a fixed stride per bone: position in
 * slots 0 to 2, rotation in radians in slots 3 to 5, in the same bone order as the bones map. It
 * caches the ambient part per thread, then layers move, idle and pose clips on top. The mouth
 * overloads find a mouth locator, either from such a sampled array or by recomputing every
 * ancestor's transform, and return it relative to a block centre.
 */
package com.valteno.scovillain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.class_243;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** The Scovillain rig built from the reference geometry and animation files; moves are layered on its idle. */
public final class ScovillainRig {
    /**
     * Classpath folder that read prefixes to each file name.
     */
    public static final String RESOURCE = "/assets/cobblemon_relics/models/reference/scovillain/";
    /**
     * Built eagerly when the class loads, so a missing or malformed resource makes class
     * initialisation fail.
     */
    public static final ScovillainRig INSTANCE = new ScovillainRig();

    /**
     * Order follows the geometry file after filtering, and a bone is only kept once its parent is
     * present, so parents always come before their children.
     */
    public final Map<String, Bone> bones = new LinkedHashMap<>();
    /**
     * Offset of each bone's first channel in a pose array; the k-th kept bone starts at k times
     * CHANNELS.
     */
    private final Map<String, Integer> boneChannels = new HashMap<>();
    /**
     * Only the first keyframe of each blink clip is kept; an entry in blink2 replaces one for the
     * same bone in blink.
     */
    private final Map<String, float[]> blinkPositions = new HashMap<>();
    private Bone[] orderedBones;
    /**
     * Each thread gets its own cache, so concurrent samplers never write the same array; the size
     * is taken on first use, after the constructor has filled bones.
     */
    private final ThreadLocal<BasePose> basePose = ThreadLocal.withInitial(() -> new BasePose(this.bones.size() * ScovillainPoseMixer.CHANNELS));

    /** The ambient pose is identical for every item at one animation time; sample it once per thread. */
    private static final class BasePose {
        final float[] channels;
        /**
         * NaN never equals any tick, so the first samplePose call on a thread always samples.
         */
        double time = Double.NaN;
        BasePose(int channels) { this.channels = new float[channels]; }
    }

    private ScovillainRig() {
        // Only the first geometry entry in the file is used.
        JsonArray geometryBones = read("scovillain.geo.json").getAsJsonArray("minecraft:geometry")
                .get(0).getAsJsonObject().getAsJsonArray("bones");
        JsonObject animations = read("scovillain.animation.json").getAsJsonObject("animations");
        JsonObject idle = animations.getAsJsonObject("animation.scovillain.ground_idle").getAsJsonObject("bones");
        for (String clip : new String[] {"blink", "blink2"}) {
            for (Map.Entry<String, JsonElement> bone : animations.getAsJsonObject("animation.scovillain." + clip)
                    .getAsJsonObject("bones").entrySet()) {
                // Reads the position at key "0.0"; a blink bone without it fails with an
                // exception.
                JsonArray position = bone.getValue().getAsJsonObject().getAsJsonObject("position").getAsJsonArray("0.0");
                blinkPositions.put(bone.getKey(), new float[] {
                        position.get(0).getAsFloat(), position.get(1).getAsFloat(), position.get(2).getAsFloat()});
            }
        }
        for (JsonElement element : geometryBones) {
            JsonObject source = element.getAsJsonObject();
            String name = source.get("name").getAsString();
            String parent = source.has("parent") ? source.get("parent").getAsString() : null;
            // Keeps the bone "necks" and anything whose parent is already kept; other bones, and
            // children listed before their parent, are dropped.
            if (!name.equals("necks") && !this.bones.containsKey(parent)) continue;
            // A bone with no idle entry gets an empty object, so all its channels evaluate to
            // zero.
            JsonObject channels = idle.has(name) ? idle.getAsJsonObject(name) : new JsonObject();
            this.bones.put(name, new Bone(name, this.bones.containsKey(parent) ? parent : null,
                    vector(source, "pivot"), vector(source, "rotation"),
                    expressions(channels, "rotation"), expressions(channels, "position")));
            // Computed after the put, so size minus one is this bone's own index.
            this.boneChannels.put(name, (this.bones.size() - 1) * ScovillainPoseMixer.CHANNELS);
        }
        this.orderedBones = this.bones.values().toArray(Bone[]::new);
    }

    /**
     * An unknown name yields null, and unboxing it throws a NullPointerException.
     */
    public int channelIndex(String name) { return this.boneChannels.get(name); }

    /**
     * Parses a JSON object from RESOURCE plus name; a missing resource or an IO error becomes an
     * IllegalStateException.
     */
    public static JsonObject read(String name) {
        try (InputStream stream = ScovillainRig.class.getResourceAsStream(RESOURCE + name)) {
            if (stream == null) throw new IllegalStateException("Missing Scovillain source: " + name);
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static float[] vector(JsonObject source, String key) {
        if (!source.has(key)) return new float[] {0, 0, 0};
        JsonArray values = source.getAsJsonArray(key);
        return new float[] {values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat()};
    }

    /**
     * Returns three constant-zero functions unless the key exists; a malformed string throws while
     * parsing.
     */
    private static DoubleUnaryOperator[] expressions(JsonObject channels, String key) {
        DoubleUnaryOperator[] result = {time -> 0, time -> 0, time -> 0};
        if (!channels.has(key)) return result;
        for (int axis = 0; axis < 3; axis++) result[axis] = new Expression(channels.getAsJsonArray(key)
                .get(axis).getAsString()).parse();
        return result;
    }

    static DoubleUnaryOperator expression(JsonElement source) { return new Expression(source.getAsString()).parse(); }

    /**
     * Adds the idle expression, evaluated at animTick / 20 seconds, to the rest rotation; the root
     * ignores its rest value. Example: for FIRE_FANG at moveAge = duration / 2, the neck term is
     * 18 × sin(π × 0.5) = 18 extra degrees.
     */
    public float rotation(Bone bone, int axis, double animTick, PlantMove move, float moveAge) {
        float degrees = (bone.parent == null ? 0 : bone.rest[axis])
                + (float) bone.rotation[axis].applyAsDouble(animTick / 20.0);
        // Only the X axis gets move offsets; a negative moveAge means no move is playing.
        if (axis == 0 && move != null && moveAge >= 0) {
            String side = move.red ? "right" : "left";
            // Ramps in over the windup and back out over the last eight ticks before the move's
            // duration ends.
            float open = ScovillainPoseMixer.smooth(moveAge / move.windup)
                    * ScovillainPoseMixer.smooth((move.duration - moveAge) / 8.0F);
            if (bone.name.equals("jaw_" + side + "2")) degrees += 22.5F * open;
            if (bone.name.equals("neck_" + side + "3") && move == PlantMove.FIRE_FANG) {
                degrees += 18.0F * (float) Math.sin(Math.PI * Math.clamp(moveAge / move.duration, 0, 1));
            }
        }
        return (float) Math.toRadians(degrees);
    }

    /**
     * Builds a local offset from the parent's pivot, then adds the idle expression and the blink
     * offset, all in pixel units.
     */
    public float position(Bone bone, int axis, double animTick) {
        Bone parent = this.bones.get(bone.parent);
        float animated = parent == null ? 0 : bone.pivot[axis] - parent.pivot[axis];
        float[] blink = this.blinkPositions.get(bone.name);
        // Blinks repeat every 100 ticks; bones whose names end in "left" run 47 ticks later, so
        // the two sides blink at different times.
        float blinkAge = (float) ((animTick + (bone.name.endsWith("left") ? 47 : 0)) % 100.0);
        // Full offset from age 0 to 2.5, then a linear fade; for example at 2.917, (3.334 − 2.917)
        // / 0.834 = 0.5 of the offset.
        float blinkAmount = blink == null || blinkAge >= 3.334F ? 0
                : blink[axis] * (blinkAge < 2.5 ? 1 : (3.334F - blinkAge) / 0.834F);
        // Y is negated; base also scales Y by a negative factor.
        return (animated + (float) bone.position[axis].applyAsDouble(animTick / 20.0) + blinkAmount)
                * (axis == 1 ? -1 : 1);
    }

    /**
     * Lifts the model 0.144 blocks, faces it by 180 − bodyYaw degrees, and scales it by 0.8 ×
     * scale with Y mirrored.
     */
    public Matrix4f base(float bodyYaw, float scale) {
        return new Matrix4f().translate(0, 0.144F, 0).rotateY((float) Math.toRadians(180.0F - bodyYaw))
                .scale(0.8F * scale, -0.8F * scale, 0.8F * scale);
    }

    /**
     * Copies channels.length floats from the cache, so the caller's array must not be longer than
     * bones.size() × CHANNELS.
     */
    public void samplePose(float[] channels, double animTick, PlantMove move, float moveAge,
                           double idleTick, float ambientScale, PlantPose pose, float poseAge) {
        BasePose base = this.basePose.get();
        // Exact comparison: any change of tick, however small, resamples every bone.
        if (base.time != animTick) {
            int index = 0;
            for (Bone bone : this.orderedBones) {
                for (int axis = 0; axis < 3; axis++) {
                    base.channels[index + axis] = position(bone, axis, animTick);
                    // Sampled with no move, so the cache stays the same for every caller at that
                    // tick.
                    base.channels[index + 3 + axis] = rotation(bone, axis, animTick, null, -1);
                }
                index += ScovillainPoseMixer.CHANNELS;
            }
            base.time = animTick;
        }
        System.arraycopy(base.channels, 0, channels, 0, channels.length);
        if (move != null && moveAge >= 0) {
            String side = move.red ? "right" : "left";
            // Overwrites the jaw's X rotation rather than adding to it, because the move-aware
            // rotation already includes the idle value.
            int jaw = channelIndex("jaw_" + side + "2") + 3;
            Bone jawOpening = this.bones.get("jaw_" + side + "2");
            channels[jaw] = rotation(jawOpening, 0, animTick, move, moveAge);
            if (move == PlantMove.FIRE_FANG) {
                int neck = channelIndex("neck_" + side + "3") + 3;
                channels[neck] = rotation(this.bones.get("neck_" + side + "3"), 0, animTick, move, moveAge);
            }
        }
        float poseWeight = ScovillainPoseMixer.poseWeight(pose, poseAge);
        // The idle weight is reduced by the move's age factor and scaled by whatever weight the pose
        // leaves unused.
        float idle = ambientScale * (move == null ? 1 : 1 - ScovillainPoseMixer.smooth(moveAge / 6.0F)) * (1 - poseWeight);
        // Only RECOIL and CRY have clips; SYNTHESIS is built by hand below.
        ScovillainClip clip = pose == PlantPose.RECOIL ? ScovillainClip.RECOIL
                : pose == PlantPose.CRY ? ScovillainClip.CRY : null;
        ScovillainIdle.addTo(channels, idleTick, idle);
        // Clip time is passed in seconds.
        if (clip != null && poseWeight > 0) clip.addTo(channels, poseAge / 20.0F, poseWeight);
        else if (pose == PlantPose.SYNTHESIS && poseWeight > 0) {
            // Half a sine over the pose duration: zero at both ends and full weight at the
            // midpoint, where both heads tip 12 degrees and the necks 6 degrees on X.
            float pulse = (float) Math.sin(Math.PI * poseAge / pose.duration) * poseWeight;
            channels[channelIndex("head_left") + 3] -= (float) Math.toRadians(12.0) * pulse;
            channels[channelIndex("head_right") + 3] -= (float) Math.toRadians(12.0) * pulse;
            channels[channelIndex("neck_left3") + 3] -= (float) Math.toRadians(6.0) * pulse;
            channels[channelIndex("neck_right3") + 3] -= (float) Math.toRadians(6.0) * pulse;
        }
    }

    /**
     * Recurses to the root first, so ancestors' transforms are applied before this bone's. Each
     * bone adds the recoil clip, weighted by the recoil pose weight, to the live rig values; the
     * pixel offsets are divided by 16 to give blocks.
     */
    private Matrix4f transform(String name, Matrix4f matrix, double animTick, PlantMove move,
                               float moveAge, float recoilAge) {
        Bone bone = this.bones.get(name);
        if (bone.parent != null) transform(bone.parent, matrix, animTick, move, moveAge, recoilAge);
        ScovillainClip recoil = ScovillainClip.RECOIL;
        float amount = ScovillainPoseMixer.poseWeight(PlantPose.RECOIL, recoilAge);
        return matrix.translate((position(bone, 0, animTick) + amount * recoil.position(name, 0, recoilAge / 20.0F)) / 16,
                (position(bone, 1, animTick) + amount * recoil.position(name, 1, recoilAge / 20.0F)) / 16,
                (position(bone, 2, animTick) + amount * recoil.position(name, 2, recoilAge / 20.0F)) / 16)
                .rotateZYX(rotation(bone, 2, animTick, move, moveAge) + amount * recoil.rotation(name, 2, recoilAge / 20.0F),
                        rotation(bone, 1, animTick, move, moveAge) + amount * recoil.rotation(name, 1, recoilAge / 20.0F),
                        rotation(bone, 0, animTick, move, moveAge) + amount * recoil.rotation(name, 0, recoilAge / 20.0F));
    }
    /**
     * Reads the locator from an array filled by samplePose instead of re-evaluating expressions;
     * move must not be null, because its side picks the locator.
     */
    public class_243 mouth(class_243 blockCenter, float bodyYaw, float scale, PlantMove move, float[] pose) {
        Matrix4f matrix = base(bodyYaw, scale);
        String side = move.red ? "right" : "left";
        Vector3f transformed = transformPose("locator_mouth_" + side, matrix, pose).transformPosition(new Vector3f());
        return blockCenter.method_1031(transformed.x, transformed.y, transformed.z);
    }

    /**
     * Follows the same chain as transform, with slots 5, 4 and 3 handing Z, Y and X to rotateZYX.
     */
    private Matrix4f transformPose(String name, Matrix4f matrix, float[] pose) {
        Bone bone = this.bones.get(name);
        if (bone.parent != null) transformPose(bone.parent, matrix, pose);
        int channel = this.boneChannels.get(name);
        return matrix.translate(pose[channel] / 16, pose[channel + 1] / 16, pose[channel + 2] / 16)
                .rotateZYX(pose[channel + 5], pose[channel + 4], pose[channel + 3]);
    }

    /**
     * Passes a recoil age of −1.
     */
    public class_243 mouth(class_243 blockCenter, float bodyYaw, double animTick, float scale, PlantMove move, float moveAge) {
        return mouth(blockCenter, bodyYaw, animTick, scale, move, moveAge, -1);
    }

    public class_243 mouth(class_243 blockCenter, float bodyYaw, double animTick, float scale, PlantMove move,
                      float moveAge, float recoilAge) {
        Matrix4f matrix = base(bodyYaw, scale);
        String side = move.red ? "right" : "left";
        Vector3f transformed = transform("locator_mouth_" + side, matrix, animTick, move, moveAge, recoilAge)
                .transformPosition(new Vector3f());
        return blockCenter.method_1031(transformed.x, transformed.y, transformed.z);
    }

    /**
     * pivot is in pixels, rest in degrees, and each operator takes time in seconds.
     */
    public record Bone(String name, String parent, float[] pivot, float[] rest,
                DoubleUnaryOperator[] rotation, DoubleUnaryOperator[] position) {
    }

    /**
     * Recursive descent over +, −, *, /, unary minus, parentheses, q.anim_time, math.sin and
     * decimal literals, building a closure tree evaluated per call. Spaces are removed first.
     */
    private static final class Expression {
        final String text;
        int at;

        Expression(String text) {
            this.text = text.replace(" ", "");
        }

        DoubleUnaryOperator parse() {
            DoubleUnaryOperator result = sum();
            // Rejects text left over after a complete expression.
            if (this.at != this.text.length()) throw new IllegalArgumentException(this.text);
            return result;
        }

        /**
         * Left-associative: "1-2-3" builds (1 − 2) − 3 = −4.
         */
        DoubleUnaryOperator sum() {
            DoubleUnaryOperator result = product();
            while (this.at < this.text.length() && (this.text.charAt(this.at) == '+' || this.text.charAt(this.at) == '-')) {
                char operation = this.text.charAt(this.at++);
                DoubleUnaryOperator left = result;
                DoubleUnaryOperator right = product();
                result = time -> operation == '+' ? left.applyAsDouble(time) + right.applyAsDouble(time)
                        : left.applyAsDouble(time) - right.applyAsDouble(time);
            }
            return result;
        }

        /**
         * Binds tighter than sum, so "1+2*3" evaluates to 7.
         */
        DoubleUnaryOperator product() {
            DoubleUnaryOperator result = atom();
            while (this.at < this.text.length() && (this.text.charAt(this.at) == '*' || this.text.charAt(this.at) == '/')) {
                char operation = this.text.charAt(this.at++);
                DoubleUnaryOperator left = result;
                DoubleUnaryOperator right = atom();
                result = time -> operation == '*' ? left.applyAsDouble(time) * right.applyAsDouble(time)
                        : left.applyAsDouble(time) / right.applyAsDouble(time);
            }
            return result;
        }

        DoubleUnaryOperator atom() {
            // At the end of the text, charAt throws, so truncated input such as "1+" fails here.
            if (this.text.charAt(this.at) == '-') {
                this.at++;
                DoubleUnaryOperator value = atom();
                return time -> -value.applyAsDouble(time);
            }
            if (this.text.startsWith("q.anim_time", this.at)) {
                this.at += 11;
                return time -> time;
            }
            if (this.text.startsWith("math.sin(", this.at)) {
                this.at += 9;
                DoubleUnaryOperator value = sum();
                expect(')');
                // Treats the argument as degrees.
                return time -> Math.sin(Math.toRadians(value.applyAsDouble(time)));
            }
            if (this.text.charAt(this.at) == '(') {
                this.at++;
                DoubleUnaryOperator value = sum();
                expect(')');
                return value;
            }
            int start = this.at;
            // Digits and dots only, with no exponent; an unrecognised character leaves an empty
            // substring, and parseDouble throws a NumberFormatException.
            while (this.at < this.text.length() && (Character.isDigit(this.text.charAt(this.at)) || this.text.charAt(this.at) == '.')) {
                this.at++;
            }
            double literal = Double.parseDouble(this.text.substring(start, this.at));
            return time -> literal;
        }

        void expect(char expected) {
            // Consumes the character even when it does not match, and throws if it does not.
            if (this.at >= this.text.length() || this.text.charAt(this.at++) != expected) throw new IllegalArgumentException(this.text);
        }
    }
}
