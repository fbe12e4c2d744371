// Stand-in for Minecraft's ServerWorld: a world of a server; its tick runs time, block entity tickers and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
	private final MinecraftServer server;

	public class_3218(MinecraftServer server) { super(false); this.server = server; this.recipeManager = server.method_3772(); }
	@Override public MinecraftServer method_8503() { return server; }
	@Override public List<class_3222> method_18456() {
		List<class_3222> out = new ArrayList<>();
		for (class_1297 e : entities) if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
		return out;
	}
	public class_1297 method_14190(UUID uuid) { for (class_1297 e : entities) if (uuid.equals(e.method_5667())) return e; return null; }
	/**
	 * Only the world border is checked here, unlike Minecraft's ServerWorld, which also refuses
	 * positions under spawn protection.
	 */
	@Override public boolean method_8505(class_1657 player, class_2338 pos) { return method_8621().method_11952(pos); }

	@Override public boolean method_8649(class_1297 entity) {
		if (entities.contains(entity)) return false;
		entities.add(entity);
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		return true;
	}
	@Override protected void onRemoved(class_1297 entity) { ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this); }
	/**
	 * The supplier is ignored in this stub, unlike Minecraft's ServerWorld, which passes it on to
	 * its chunk manager's tick.
	 */
	public void method_18765(BooleanSupplier shouldKeepTicking) { tickWorld(); }

	/** Nothing is sent; answers how many particles were asked for. */
	public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }
}
