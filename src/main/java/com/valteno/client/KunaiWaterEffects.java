package com.valteno.client;

import com.valteno.combat.KunaiFlightPath;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/// Particle math for the kunai's water wake and its substitute burst.
@Environment(EnvType.CLIENT)
public final class KunaiWaterEffects {
    private KunaiWaterEffects() {
    }

    /// Particle lifetimes in ticks.
    public static final int WAKE_LIFETIME = 8, BURST_LIFETIME = 10;

    @Environment(EnvType.CLIENT)
    public record Emission(class_243 position, class_243 velocity) {
    }

    /// Emits eight golden-angle directions spread over a sphere at every
    /// sampled path center, with `random` varying their speed.
    public static void burst(List<class_243> path, DoubleSupplier random, Consumer<Emission> emit) {
        var centers = KunaiFlightPath.sample(path);
        for (int step = 0; step < centers.size(); step++) {
            for (int i = 0; i < 8; i++) {
                // 2.399963 radians is the golden angle. The extra 0.7 per step rotates each
                // center's pattern.
                double angle = i * 2.399963 + step * 0.700000;
                // Evenly spaced heights from -0.875 to 0.875; r keeps each direction unit length.
                double y = (i + 0.5) / 8 * 2 - 1;
                double r = Math.sqrt(1 - y * y);
                // Speed stays within 0.42 to 0.64 when random returns values in [0, 1).
                double speed = 0.42 + 0.22 * random.getAsDouble();
                emit.accept(new Emission(centers.get(step),
                        new class_243(Math.cos(angle) * r * speed, y * speed, Math.sin(angle) * r * speed)));
            }
        }
    }

    /* One wake particle per 0.4 blocks travelled, between 1 and 12, and none
       for negligible moves or jumps longer than 8 blocks. */
    public static int wakeCount(double distance) {
        // A 1.0-block move gives ceil(2.5) = 3 particles.
        return distance < 0.005 || distance > 8 ? 0 : Math.clamp((int) Math.ceil(distance / 0.4), 1, 12);
    }

    /* Spreads the emissions evenly along the segment, each drifting slightly
       backwards and upwards. */
    public static Emission wake(class_243 from, class_243 to, int index, int count) {
        // With count 4, points sit at 0.125, 0.375, 0.625 and 0.875 of the segment. wakeCount
        // returns 0 for near-zero moves, so normalizing a zero vector isn't reached from the tick
        // loop.
        return new Emission(from.method_35590(to, (index + 0.5) / count),
                to.method_1020(from).method_1029().method_1021(-.025).method_1031(0, .008, 0));
    }

    /// Alternates between the two frames of the given row as the particle ages.
    public static int wakeFrame(int age, int row) {
        // The row plus 0 or 1, from integer age*16/20 modulo 2.
        return row + age * 16 / 20 % 2;
    }

    public static float wakeSize(float age) {
        float t = Math.clamp(age / WAKE_LIFETIME, 0, 1);
        // Reaches full size within 0.625 ticks, then shrinks linearly to half at WAKE_LIFETIME.
        return .26f * Math.min(1, age * 1.6f) * (1 - .5f * t);
    }

    public static float wakeAlpha(float age) {
        // Opaque until 3 ticks before the end: age 5 gives 1, 6.5 gives 0.5, 8 gives 0.
        return Math.clamp((WAKE_LIFETIME - age) / 3, 0, 1);
    }

    public static float burstSize(float age) {
        float t = age / BURST_LIFETIME;
        // Full size within the first ninth of the lifetime, then shrinks to 0.65 of it at
        // BURST_LIFETIME.
        return .55f * Math.min(1, t * 9) * (1 - .35f * t);
    }

    public static float burstAlpha(float age) {
        // Opaque until age 6, then fading linearly to 0 at 10.
        return 1 - Math.clamp((age - BURST_LIFETIME * .6f) / (BURST_LIFETIME * .4f), 0, 1);
    }
}
