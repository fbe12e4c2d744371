// Stand-in for Minecraft's TooltipData: marker for data an item hands to a custom tooltip component.
package net.minecraft;

public interface class_5632 {
}
