// Stand-in for Minecraft's DispenserBehavior: only a type to register (no dispensing happens in the stand-in).
package net.minecraft;

public interface class_2357 {
}
