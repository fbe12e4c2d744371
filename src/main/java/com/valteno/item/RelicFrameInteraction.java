/*
 * Decides whether a right-click on an item frame with a relic is allowed. It returns true only
 * when the target is an item frame, the player is not using an item, and the held stack is one of
 * four specific relics.
 */
package com.valteno.item;

import com.valteno.registry.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1533;
import net.minecraft.class_1657;

public final class RelicFrameInteraction {
    private RelicFrameInteraction() {
    }

    public static boolean allows(class_1657 player, class_1268 hand, class_1297 target) {
        if (!(target instanceof class_1533) || player.method_6115()) return false;
        var stack = player.method_5998(hand);
        return stack.method_31574(ModItems.SNEASLER_CLAWS)
                || stack.method_31574(ModItems.TORKOAL_SHELL)
                || stack.method_31574(ModItems.EXCADRILL_DRILL)
                || stack.method_31574(ModItems.SPIDOPS_WEB_LAUNCHER);
    }
}
