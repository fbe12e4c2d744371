/*
 * Keeps a one-shot flag in the DAGGER_RIPOSTE component of a dagger stack: arm() sets it to 1,
 * ready() tests it, and hit() consumes it while applying TOXIC and, on a server world, playing
 * particles and a sound at the contact point.
 */
package com.valteno.combat;

import com.valteno.registry.ModComponents;
import com.valteno.registry.ModEffects;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;
import com.valteno.registry.ModSounds;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** One-hit poison window stored as a component on the dagger. */
public final class DaggerRiposte {
    public static final int WINDOW_TICKS = 100;
    public static final int COLOR = 0xB34DFF;

    private DaggerRiposte() {}

    /**
     * An absent component reads as 0, so an unarmed stack is never ready.
     */
    public static boolean ready(class_1799 stack) {
        return stack.method_31574(ModItems.SEVIPER_DAGGER) && stack.method_57825(ModComponents.DAGGER_RIPOSTE, 0) == 1;
    }

    public static void arm(class_1799 stack) {
        stack.method_57379(ModComponents.DAGGER_RIPOSTE, 1);
    }

    public static void clear(class_1799 stack) {
        stack.method_57381(ModComponents.DAGGER_RIPOSTE);
    }

    public static void hit(class_1657 player, class_1309 target, class_1799 stack) {
        // The flag is cleared first, so it is spent even when the target is no longer alive.
        clear(stack);
        if (target.method_5805()) target.method_37222(new class_1293(ModEffects.TOXIC, 250, 1), player);
        if (player.method_37908() instanceof class_3218 world) {
            class_243 eye = player.method_33571();
            class_243 center = target.method_5829().method_1005();
            // Contact is where the eye-to-center ray meets the box grown by 0.025, or the center
            // if the ray misses; it is then moved 0.035 along the normalized
            // eye.method_1020(center) vector.
            class_243 contact = target.method_5829().method_1014(0.025).method_992(eye, center).orElse(center);
            class_243 outward = eye.method_1020(center).method_1029();
            contact = contact.method_1019(outward.method_1021(0.035));
            world.method_14199(ModParticles.DAGGER_POISON_HIT, contact.field_1352, contact.field_1351, contact.field_1350,
                    6, 0.08, 0.10, 0.08, 0.0);
            world.method_43128(null, contact.field_1352, contact.field_1351, contact.field_1350,
                    ModSounds.DAGGER_POISON_HIT, player.method_5634(), 0.85f, 1.10f);
        }
    }
}
