/*
 * Reads Eiscue hair angles from the animation resource once and turns them into per-tick rotations
 * in radians. The constructor keeps three idle roll values, checks the walk expression for the
 * first hair against a fixed string, and reads the blink pitch keyframes. roll adds a walk sway to
 * the first hair only, using constants that match the checked expression. blink replays the
 * keyframes on a 100-tick loop.
 */
package com.valteno.client.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Reproduces the original Eiscue hair expressions using the original animation file. */
@Environment(EnvType.CLIENT)
public final class EiscueHairMotion {
    /**
     * Idle roll (the z rotation) in degrees for hair, hair2 and hair3, in that order.
     */
    private final float[] idle = new float[3];
    private final float[] blinkTime;
    private final float[] blinkPitch;
    /**
     * Amplitude, rate in degrees per second, and phase of the cosine term in the expression
     * checked below.
     */
    private final float walkAmplitude = 10.0f;
    private final float walkFrequency = 90.0f * 8.0f;
    private final float walkPhase = -60.0f;

    public EiscueHairMotion() {
        try (InputStream input = getClass().getResourceAsStream(
                "/assets/cobblemon_relics/models/reference/eiscue.animation.json");
                InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animations");

            JsonObject groundIdle = root.getAsJsonObject("animation.eiscue_ice.ground_idle")
                    .getAsJsonObject("bones");
            for (int i = 0; i < idle.length; i++) {
                String bone = i == 0 ? "hair" : "hair" + (i + 1);
                idle[i] = groundIdle.getAsJsonObject(bone).getAsJsonArray("rotation").get(2).getAsFloat();
            }

            String walk = root.getAsJsonObject("animation.eiscue_ice.ground_walk")
                    .getAsJsonObject("bones").getAsJsonObject("hair")
                    .getAsJsonArray("rotation").get(2).getAsString();
            // Compared as exact text, so any change in spacing or numbers fails loading instead of
            // letting these constants drift.
            if (!walk.equals("-22.5+Math.cos((query.anim_time) * 90 * 8 - 60) * 10")) {
                throw new IllegalStateException("Eiscue walk expression changed");
            }

            JsonObject blinkBone = root.getAsJsonObject("animation.eiscue_ice.blink")
                    .getAsJsonObject("bones").getAsJsonObject("hair");
            JsonObject blink = blinkBone.getAsJsonObject("rotation");
            // Keys are keyframe times in seconds. Gson keeps insertion order, so the arrays follow
            // the file; blink expects the times in ascending order.
            blinkTime = new float[blink.size()];
            blinkPitch = new float[blink.size()];
            int frame = 0;
            for (Map.Entry<String, JsonElement> entry : blink.entrySet()) {
                blinkTime[frame] = Float.parseFloat(entry.getKey());
                // Only the x (pitch) component is kept.
                blinkPitch[frame++] = entry.getValue().getAsJsonArray().get(0).getAsFloat();
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load original Eiscue hair motion", exception);
        }
    }

    /**
     * bone is 0 to 2 and indexes idle. Only bone 0 sways, scaled by walkSpeed clamped to 0..1.
     * Example: ageInTicks 20 is 1 second, 720 - 60 = 660 degrees, cos = 0.5, so at walkSpeed 1 the
     * roll gains 5 degrees.
     */
    public float roll(int bone, float ageInTicks, float walkSpeed) {
        float degrees = idle[bone];
        if (bone == 0) {
            float seconds = ageInTicks / 20.0f;
            degrees += Math.clamp(walkSpeed, 0.0f, 1.0f) * walkAmplitude
                    * (float) Math.cos(Math.toRadians(walkFrequency * seconds + walkPhase));
        }
        return (float) Math.toRadians(degrees);
    }

    public float blink(float ageInTicks) {
        // Loops every 100 ticks (5 seconds); a negative age gives a negative remainder and returns
        // 0, as does any time past the last keyframe. Needs at least one keyframe.
        float seconds = ageInTicks % 100.0f / 20.0f;
        if (seconds < 0.0f || seconds >= blinkTime[blinkTime.length - 1]) return 0.0f;
        for (int i = 1; i < blinkTime.length; i++) {
            if (seconds < blinkTime[i]) {
                // Linear blend between neighbouring keyframes: with keys 0.0 and 0.1 at pitches 0
                // and 30, 0.05 seconds gives alpha 0.5 and 15 degrees.
                float alpha = (seconds - blinkTime[i - 1]) / (blinkTime[i] - blinkTime[i - 1]);
                return (float) Math.toRadians(blinkPitch[i - 1] + alpha * (blinkPitch[i] - blinkPitch[i - 1]));
            }
        }
        return 0.0f;
    }
}
