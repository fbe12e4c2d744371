/*
 * Lets other code store and read back an attack hand on an implementing object.
 */
package com.valteno.combat;

import net.minecraft.class_1268;

public interface AxeCombatHand {
    void relics$attackHand(class_1268 hand);

    class_1268 relics$attackHand();
}
