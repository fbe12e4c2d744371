// Stand-in for Minecraft's TrackedDataHandler: creates tracked data and copies values.
package net.minecraft;

public interface class_2941<T> {
	default class_2940<T> method_12717(int id) { return new class_2940<>(id, this); }
	default T method_12714(T value) { return value; }
}
