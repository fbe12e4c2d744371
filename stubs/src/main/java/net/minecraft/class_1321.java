// Stand-in for Minecraft's TameableEntity: an owner by UUID.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1429 {
	private UUID ownerUuid;

	protected class_1321(class_1299<? extends class_1321> type, class_1937 world) { super(type, world); }

	public void method_6174(UUID uuid) { ownerUuid = uuid; }
	/**
	 * Compares the UUID only; Minecraft instead checks that the entity is the owner it looks up in
	 * the world.
	 */
	public boolean method_6171(class_1309 entity) { return entity != null && entity.method_5667().equals(ownerUuid); }
}
