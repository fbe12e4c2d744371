// Stand-in for Fabric's tooltip component callback: the first listener returning a component wins.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

@FunctionalInterface
public interface TooltipComponentCallback {
	Event<TooltipComponentCallback> EVENT = EventFactory.createArrayBacked(TooltipComponentCallback.class, ls -> data -> {
		for (TooltipComponentCallback l : ls) { class_5684 c = l.getComponent(data); if (c != null) return c; }
		return null;
	});

	class_5684 getComponent(class_5632 data);
}
