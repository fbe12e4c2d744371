// Stand-in for Minecraft's screen (only whether one is open matters to the mod).
package net.minecraft;

public class class_437 {
}
