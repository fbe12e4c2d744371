// Stand-in for Minecraft's MinecraftServer: one overworld, a player manager, recipes, and the tick that fires Fabric's tick events.
package net.minecraft.server;

import java.util.List;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5455;

public class MinecraftServer {
	private final class_1863 recipeManager = new class_1863();
	private final class_3218 overworld;
	private final class_3324 playerManager;
	private int ticks;
	private boolean pvpEnabled = true;

	public MinecraftServer() { this.overworld = new class_3218(this); this.playerManager = new class_3324(this); }
	public class_3218 method_30002() { return overworld; }
	public Iterable<class_3218> method_3738() { return List.of(overworld); }
	public class_3324 method_3760() { return playerManager; }
	public class_1863 method_3772() { return recipeManager; }
	public class_5455 method_30611() { return class_5455.SHARED; }
	public int method_3780() { return ticks; }
	public boolean method_3852() { return pvpEnabled; }

	/** START_SERVER_TICK, then each world ticks (time, block entities, entities), then END_SERVER_TICK. */
	public void method_3748(BooleanSupplier shouldKeepTicking) {
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		ticks++;
		for (class_3218 world : method_3738()) world.method_18765(shouldKeepTicking);
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}
