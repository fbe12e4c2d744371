// Stand-in for Minecraft's Packet: a marker for what a network handler sends.
package net.minecraft;

public interface class_2596<T> {
}
