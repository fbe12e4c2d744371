// Stand-in for Fabric API's event: listeners in registration order, invoker rebuilt from them on each register.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class Event<T> {
	private final Class<? super T> type;
	private final Function<T[], T> invokerFactory;
	private final List<T> listeners = new ArrayList<>();
	private final Class<?> owner;
	private String name;
	private T invoker;

	Event(Class<? super T> type, Function<T[], T> invokerFactory, Class<?> owner) {
		this.type = type;
		this.invokerFactory = invokerFactory;
		this.owner = owner;
		update();
	}

	public void register(T listener) {
		listeners.add(Objects.requireNonNull(listener, "listener"));
		update();
	}

	public final T invoker() {
		return invoker;
	}

	/** Registered listeners in registration order (read-only view). */
	public List<T> listeners() {
		return Collections.unmodifiableList(listeners);
	}

	/** Sets the name the launcher prints for an event that is not held in a static field. */
	public Event<T> named(String name) {
		this.name = name;
		return this;
	}

	/** "Holder.FIELD" for events held in a static field of the class that created them. */
	public String name() {
		if (name != null) return name;
		for (Field f : owner.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) || !Event.class.isAssignableFrom(f.getType())) continue;
			try {
				f.setAccessible(true);
				if (f.get(null) == this) return name = owner.getSimpleName() + "." + f.getName();
			} catch (ReflectiveOperationException | RuntimeException ignored) {
			}
		}
		return owner.getSimpleName() + "." + type.getSimpleName();
	}

	@SuppressWarnings("unchecked")
	private void update() {
		T[] array = (T[]) Array.newInstance(type, listeners.size());
		invoker = invokerFactory.apply(listeners.toArray(array));
	}
}
