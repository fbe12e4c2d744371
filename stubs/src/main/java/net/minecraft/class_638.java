// Stand-in for Minecraft's client world: a client-side world whose entity adds/removals fire the client entity events and whose particles and sounds go to the client's managers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

public class class_638 extends class_1937 {
	public class_638() { super(true); }

	@Override
	public List<class_742> method_18456() {
		List<class_742> out = new ArrayList<>();
		for (class_1297 e : entities) if (e instanceof class_742 p) out.add(p);
		return out;
	}

	/** Adds an entity as the network would, firing ENTITY_LOAD. */
	public void method_53875(class_1297 entity) {
		if (entities.contains(entity)) return;
		entities.add(entity);
		ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
	}

	/** One client world tick: time advances, entities tick, removed ones leave (firing ENTITY_UNLOAD). */
	public void tick() { tickWorld(); }

	@Override protected void onRemoved(class_1297 entity) { ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this); }

	@Override
	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) { method_8466(particle, false, x, y, z, vx, vy, vz); }

	@Override
	public void method_8466(class_2394 particle, boolean alwaysSpawn, double x, double y, double z, double vx, double vy, double vz) {
		class_310 client = class_310.method_1551();
		if (client != null) client.field_1713.method_3056(particle, x, y, z, vx, vy, vz);
	}

	@Override
	public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
		class_310 client = class_310.method_1551();
		if (client != null) client.method_1483().method_4873(new class_1109(sound.method_14833(), category, volume, pitch, field_9229, false, 0, class_1113.class_1114.field_5476, x, y, z, false));
	}
}
