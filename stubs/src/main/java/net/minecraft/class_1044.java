// Stand-in for Minecraft's abstract texture: something the texture manager holds and closes.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
	@Override public void close() {}
}
