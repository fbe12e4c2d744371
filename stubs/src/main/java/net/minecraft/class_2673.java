// Stand-in for Minecraft's WorldEventS2CPacket: event id, position, data and the global flag.
package net.minecraft;

public class class_2673 implements class_2596<Object> {
	private final int eventId, data;
	private final class_2338 pos;
	private final boolean global;
	public class_2673(int eventId, class_2338 pos, int data, boolean global) { this.eventId = eventId; this.pos = pos.method_10062(); this.data = data; this.global = global; }
}
