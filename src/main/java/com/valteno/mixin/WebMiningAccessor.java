/*
 * Generates getters for two private boolean mining fields; callers cast the target object to this
 * interface to read them.
 */
package com.valteno.mixin;

import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the player's server-side mining flags. */
@Mixin(class_3225.class)
public interface WebMiningAccessor {
    @Accessor("mining") boolean relics$webMining();
    @Accessor("failedToMine") boolean relics$webFinishingMining();
}
