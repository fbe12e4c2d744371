/*
 * Holds a combo count that is drawn beside the crosshair for a short time, in static state shared
 * by all calls. show stores the count, the side and a 28-tick lifetime. tick resets everything
 * when either client reference it checks is null, and otherwise counts down unless a client flag
 * is set. render skips when a client option flag is set or nothing is active, and fades the text
 * over its last 10 ticks.
 */
package com.valteno.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

/** Small combo readout beside the crosshair. */
@Environment(EnvType.CLIENT)
public final class ComboHud {
    private static int combo;
    private static int remainingTicks;
    private static boolean leftHand;

    private ComboHud() {
    }

    public static void show(int newCombo, boolean fromLeftHand) {
        combo = newCombo;
        leftHand = fromLeftHand;
        // Each new combo restarts the full 28-tick lifetime, even if the previous one has not
        // expired.
        remainingTicks = 28;
    }

    public static void reset() {
        combo = 0;
        remainingTicks = 0;
    }

    public static void tick(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) reset();
        else if (!client.method_1493() && remainingTicks > 0) remainingTicks--;
    }

    public static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1690.field_1842) return;
        if (combo <= 0 || remainingTicks <= 0) return;
        // Alpha stays 1 until 10 ticks remain, then falls linearly; e.g. 5 ticks left gives 0.5,
        // which becomes alpha byte 127.
        float alpha = class_3532.method_15363(remainingTicks / 10.0F, 0.0F, 1.0F);
        // Alpha goes in the top byte; combos of 5 and above switch to the second colour.
        int color = ((int) (alpha * 255.0F) << 24) | (combo >= 5 ? 0x7DFFF0 : 0xF0C66A);
        String label = "\u00d7" + combo;
        // Centres the label horizontally, then shifts it 24 pixels left or right depending on the
        // hand.
        int x = context.method_51421() / 2 - client.field_1772.method_1727(label) / 2 + (leftHand ? -24 : 24);
        int y = context.method_51443() / 2 + 19;
        context.method_25303(client.field_1772, label, x, y, color);
    }
}
