// Stand-in for Minecraft's ServerPlayerEntity: server, world, network handler (records packets), interaction manager, stats.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;
	public class_3244 field_13987;
	public final class_3225 field_13974;
	private final class_3442 statHandler = new class_3442();
	private boolean disconnected;

	public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
		super(world, uuid, name);
		this.field_13995 = server;
		this.field_13974 = new class_3225(this);
		// The stub builds the network handler here, which also sets field_13987; in Minecraft the
		// handler is created and assigned when the player connects.
		new class_3244(server, this);
	}

	public class_3218 method_51469() { return (class_3218) method_37908(); }
	public MinecraftServer method_5682() { return field_13995; }
	public boolean method_14239() { return disconnected; }

	public boolean method_7337() { return field_13974.method_14257() == class_1934.field_9220; }
	public boolean method_7325() { return field_13974.method_14257() == class_1934.field_9219; }

	public void method_7342(class_3445<?> stat, int amount) { statHandler.method_15022(this, stat, amount); }

	public void method_7353(class_2561 message, boolean overlay) { field_13987.method_14364(new class_7439(message, overlay)); }
}
