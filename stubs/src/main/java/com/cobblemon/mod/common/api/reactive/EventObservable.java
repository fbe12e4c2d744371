// Stand-in for Cobblemon's event observable: keeps subscribers in subscription order; post hands an event to each.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventObservable<T> {
	private final List<Consumer<T>> subscribers = new ArrayList<>();

	public void subscribe(Priority priority, Consumer<T> handler) {
		subscribers.add(handler);
	}

	public void post(T event) {
		for (Consumer<T> subscriber : subscribers) subscriber.accept(event);
	}
}
