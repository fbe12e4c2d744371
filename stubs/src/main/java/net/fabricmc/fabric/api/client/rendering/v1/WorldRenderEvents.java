// Stand-in for Fabric's world render events: listeners run in registration order.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
	public static final Event<Start> START = EventFactory.createArrayBacked(Start.class, ls -> c -> { for (Start l : ls) l.onStart(c); });
	public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class, ls -> c -> { for (AfterEntities l : ls) l.afterEntities(c); });
	public static final Event<DebugRender> BEFORE_DEBUG_RENDER = EventFactory.createArrayBacked(DebugRender.class, ls -> c -> { for (DebugRender l : ls) l.beforeDebugRender(c); });
	public static final Event<End> END = EventFactory.createArrayBacked(End.class, ls -> c -> { for (End l : ls) l.onEnd(c); });

	@FunctionalInterface public interface Start { void onStart(WorldRenderContext context); }
	@FunctionalInterface public interface AfterEntities { void afterEntities(WorldRenderContext context); }
	@FunctionalInterface public interface DebugRender { void beforeDebugRender(WorldRenderContext context); }
	@FunctionalInterface public interface End { void onEnd(WorldRenderContext context); }
}
