package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Per-thread flag telling item renderers whether the frame being drawn is invisible. */
@Environment(EnvType.CLIENT)
public final class ItemFrameRenderContext {
    /**
     * Each thread starts at false and reads false until it sets a value itself.
     */
    private static final ThreadLocal<Boolean> INVISIBLE = ThreadLocal.withInitial(() -> false);

    private ItemFrameRenderContext() {}

    public static boolean invisible() { return INVISIBLE.get(); }

    /** Returns the previous value so the caller can restore it. */
    public static boolean setInvisible(boolean value) {
        boolean previous = INVISIBLE.get();
        INVISIBLE.set(value);
        return previous;
    }
}
