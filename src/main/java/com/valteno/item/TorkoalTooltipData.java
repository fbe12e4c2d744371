package com.valteno.item;

import net.minecraft.class_5632;
import net.minecraft.class_9276;

/**
 * A snapshot of the furnace state for the tooltip: contents, smelts left, and current progress out
 * of duration.
 */
public record TorkoalTooltipData(class_9276 contents, int remainingSmelts, int progress, int duration)
        implements class_5632 {
}
