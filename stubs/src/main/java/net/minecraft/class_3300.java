// Stand-in for Minecraft's resource manager; ofClasspath reads <assets|data>/<namespace>/<path> from the classpath.
package net.minecraft;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Optional;

public interface class_3300 {
	Optional<class_3298> method_14486(class_2960 id);

	default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
		return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
	}

	static class_3300 ofClasspath(class_3264 type) {
		return id -> {
			String path = type.method_14413() + "/" + id.method_12836() + "/" + id.method_12832();
			URL url = class_3300.class.getClassLoader().getResource(path);
			return url == null ? Optional.empty() : Optional.of(new class_3298(url::openStream));
		};
	}
}
