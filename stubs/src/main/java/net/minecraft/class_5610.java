// Stand-in for Minecraft's model part data: a tree of cuboid lists and transforms that builds real model parts.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5610 {
	private final List<class_5606.Cuboid> cuboids;
	private final class_5603 transform;
	private final Map<String, class_5610> children = new HashMap<>();

	class_5610(List<class_5606.Cuboid> cuboids, class_5603 transform) { this.cuboids = cuboids; this.transform = transform; }

	public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
		class_5610 data = new class_5610(builder.build(), transform);
		class_5610 old = children.put(name, data);
		if (old != null) data.children.putAll(old.children);
		return data;
	}
	public class_630 method_32112(int texW, int texH) {
		Map<String, class_630> parts = new LinkedHashMap<>();
		children.forEach((n, d) -> parts.put(n, d.method_32112(texW, texH)));
		class_630 part = new class_630(cuboids.stream().map(c -> c.create(texW, texH)).toList(), parts);
		part.method_41922(transform);
		part.method_32085(transform);
		return part;
	}
}
