// Stand-in for Minecraft's local client player.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
	public final class_310 client;
	/** Whether the player steers a boat (vanilla's riding flag). */
	public boolean riding;

	public class_746(class_310 client, class_638 world, UUID uuid, String name) {
		super(world, uuid, name);
		this.client = client;
	}

	public boolean method_3144() { return riding; }
}
