// Stand-in for Minecraft's in-game HUD (a mixin target only).
package net.minecraft;

public class class_329 {
}
