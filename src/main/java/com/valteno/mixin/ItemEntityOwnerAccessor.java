/*
 * Gives read-only access to class_1542's owner and pickupDelay fields through the relics$ getters.
 */
package com.valteno.mixin;

import java.util.UUID;

import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1542.class)
public interface ItemEntityOwnerAccessor {
    @Accessor("owner")
    UUID relics$getPickupOwner();

    @Accessor("pickupDelay")
    int relics$getPickupDelay();
}
