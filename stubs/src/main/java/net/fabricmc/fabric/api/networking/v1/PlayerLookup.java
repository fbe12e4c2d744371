// Stand-in for Fabric API's player lookup, computed from the server world's player list.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
	/** Players in the entity's world that see it; a player never tracks itself. */
	public static Collection<class_3222> tracking(class_1297 entity) {
		if (!(entity.method_37908() instanceof class_3218 world)) throw new IllegalArgumentException("Only supported on server worlds!");
		List<class_3222> out = new ArrayList<>();
		for (class_3222 player : world.method_18456()) if (player != entity) out.add(player);
		return out;
	}

	public static Collection<class_3222> around(class_3218 world, class_243 pos, double radius) {
		List<class_3222> out = new ArrayList<>();
		for (class_3222 player : world.method_18456()) if (player.method_19538().method_1025(pos) < radius * radius) out.add(player);
		return out;
	}
}
