// Stand-in for Fabric API's resource manager helper: keeps the reload listeners per resource type, in order.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3264;
import org.slf4j.LoggerFactory;

public final class ResourceManagerHelper {
	/** The helper of each resource type asked for so far. */
	public static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

	/** Registered listeners in registration order. */
	public final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

	private ResourceManagerHelper() {
	}

	public static ResourceManagerHelper get(class_3264 type) {
		return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
	}

	public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
		for (SimpleSynchronousResourceReloadListener l : listeners)
			if (l.getFabricId().equals(listener.getFabricId())) {
				LoggerFactory.getLogger("fabric-resource-loader").warn("Tried to register resource reload listener {} twice!", listener.getFabricId());
				return;
			}
		listeners.add(listener);
	}
}
