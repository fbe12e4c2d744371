/*
 * Suppresses an attack press that, at any point while held, was on a block target or mining, until
 * the press ends.
 */
package com.valteno.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class WebAttackInput {

    private boolean miningPress;

    public void reset() {
        miningPress = false;
    }

    public boolean sample(boolean selected, boolean pressed, boolean blockTarget, boolean mining) {
        if (selected && pressed) {
            // The |= latches for the whole press, so leaving the block still returns false.
            miningPress |= blockTarget || mining;
            return !miningPress;
        }
        reset();
        return false;
    }
}
