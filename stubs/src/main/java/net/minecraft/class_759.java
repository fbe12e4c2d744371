// Stand-in for Minecraft's first-person held item renderer (a mixin target here).
package net.minecraft;

public class class_759 {
}
