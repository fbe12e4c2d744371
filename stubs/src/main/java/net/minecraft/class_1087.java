// Stand-in for Minecraft's baked model: an opaque handle (the stand-in has no baked quads).
package net.minecraft;

public interface class_1087 {
}
