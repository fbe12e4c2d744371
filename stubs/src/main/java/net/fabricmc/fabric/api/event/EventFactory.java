// Stand-in for Fabric API's event factory; every created event is recorded for the launcher.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
	/** Every event created so far, in creation order. */
	public static final List<Event<?>> ALL = new ArrayList<>();

	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		Class<?> owner = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		Event<T> event = new Event<>(type, invokerFactory, owner);
		ALL.add(event);
		return event;
	}
}
