/*
 * Registers a listener on an observable found by reflection. It first looks for subscribe taking
 * the priority's class and a Consumer. If that is absent, it loads Kotlin's Function1 and Unit
 * through the observable's class loader and subscribes a proxy that passes invoke's argument to
 * the listener and returns Unit.
 */
package com.valteno.compat;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

/** Subscribes to a Cobblemon observable, falling back to a Kotlin Function1 proxy
 * when the observable has no Consumer-based subscribe method.
 */
public final class OptionalEventSubscription {
	private OptionalEventSubscription() {}

	public static Object subscribe(Object observable, Object priority, Consumer<Object> listener)
			throws ReflectiveOperationException {
		try {
			return observable.getClass()
					.getMethod("subscribe", priority.getClass(), java.util.function.Consumer.class)
					.invoke(observable, priority, listener);
		} catch (NoSuchMethodException legacyApi) {
			ClassLoader loader = observable.getClass().getClassLoader();
			Class<?> function = Class.forName("kotlin.jvm.functions.Function1", true, loader);
			Object unit = Class.forName("kotlin.Unit", true, loader).getField("INSTANCE").get(null);
			return subscribeLegacy(observable, priority, function, unit, listener);
		}
	}

	public static Object subscribeLegacy(
			Object observable,
			Object priority,
			Class<?> function,
			Object unit,
			Consumer<Object> listener
	) throws ReflectiveOperationException {
		Object callback = Proxy.newProxyInstance(
				function.getClassLoader(),
				new Class<?>[] {function},
				(proxy, method, args) -> {
					// Besides invoke, only toString, hashCode and equals are answered, the last
					// two by identity; any other method throws.
					switch (method.getName()) {
						case "invoke" -> {
							// Only the first argument is forwarded to the listener.
							listener.accept(args[0]);
							return unit;
						}
						case "toString" -> {
							return "Cobblemon Relics loot listener";
						}
						case "hashCode" -> {
							return System.identityHashCode(proxy);
						}
						case "equals" -> {
							return proxy == args[0];
						}
						default -> throw new UnsupportedOperationException(method.toString());
					}
				});
		return observable.getClass()
				.getMethod("subscribe", priority.getClass(), function)
				.invoke(observable, priority, callback);
	}
}
