// Stand-in for Minecraft's PlayerManager: the connected players, found by UUID or name.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();
	public class_3324(MinecraftServer server) { this.server = server; }
	/** Connection stand-in: lists the player and puts it into its world. */
	public void add(class_3222 player) {
		if (!players.contains(player)) players.add(player);
		player.method_37908().method_8649(player);
	}
	public List<class_3222> method_14571() { return players; }
	public class_3222 method_14602(UUID uuid) { for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p; return null; }
}
