// Stand-in for Minecraft's ServerPlayNetworkHandler: records the packets sent to its player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
	public class_3222 field_14140;
	protected final MinecraftServer field_14148;
	public final List<Object> sentPackets = new ArrayList<>();
	private boolean field_14131;
	private int field_14138;

	public class_3244(MinecraftServer server, class_3222 player) {
		this.field_14148 = server;
		this.field_14140 = player;
		player.field_13987 = this;
	}

	public class_3222 method_32311() { return field_14140; }

	public void method_14364(Object packet) { sentPackets.add(packet); }

	public void method_14363(double x, double y, double z, float yaw, float pitch) { method_14360(x, y, z, yaw, pitch, Set.of()); }

	/**
	 * Only moves the player in this stub, unlike Minecraft's handler, which also sends a position
	 * packet and waits for the client to confirm it.
	 */
	public void method_14360(double x, double y, double z, float yaw, float pitch, Set<class_2709> flags) {
		field_14140.method_5814(x, y, z);
		field_14140.method_36456(yaw);
		field_14140.method_36457(pitch);
	}
}
