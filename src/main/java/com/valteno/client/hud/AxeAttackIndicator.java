/*
 * Runs a client-side axe cooldown countdown in shared static state and swaps its progress and
 * length for the vanilla values while an axe is held; start arms it, tick counts down, reset
 * restores idle defaults.
 */
package com.valteno.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class AxeAttackIndicator {
    private static int remainingTicks;
    private static int durationTicks = 12;

    private AxeAttackIndicator() {
    }

    public static void start(int ticks) {
        // Floors the duration at one tick so progress never divides by zero.
        durationTicks = Math.max(1, ticks);
        remainingTicks = durationTicks;
    }

    public static void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    public static void reset() {
        remainingTicks = 0;
        durationTicks = 12;
    }

    public static float progress(float vanillaProgress, float tickDelta, boolean holdingAxe) {
        // Falls back to vanilla once the countdown ends or no axe is held.
        if (!holdingAxe || remainingTicks <= 0) {
            return vanillaProgress;
        }

        // Fraction of the cooldown elapsed, interpolated within the current tick
        return class_3532.method_15363(1.0F - (remainingTicks - class_3532.method_15363(tickDelta, 0.0F, 1.0F)) / durationTicks, 0.0F, 1.0F);
    }

    /**
     * Returns the last duration even after the countdown expires.
     */
    public static float duration(float vanillaDuration, boolean holdingAxe) {
        return holdingAxe ? durationTicks : vanillaDuration;
    }
}
