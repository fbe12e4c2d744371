// Stand-in for Minecraft's mouse handler (a mixin target only).
package net.minecraft;

public class class_312 {
}
