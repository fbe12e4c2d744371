// Stand-in for Minecraft's client play network handler (handed to connection events).
package net.minecraft;

public class class_634 {
}
