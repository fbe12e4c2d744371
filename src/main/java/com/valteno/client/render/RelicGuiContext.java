package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks that the inventory's entity preview is being drawn, so renderers draw as in the GUI.
 * InventoryEntityRenderMixin brackets the preview with enter and exit; nesting is counted.
 */
@Environment(EnvType.CLIENT)
public final class RelicGuiContext {
    private static int depth;

    private RelicGuiContext() {}

    public static void enter() {
        depth++;
    }

    public static void exit() {
        if (depth > 0) depth--;
    }

    public static boolean active() {
        return depth > 0;
    }
}
