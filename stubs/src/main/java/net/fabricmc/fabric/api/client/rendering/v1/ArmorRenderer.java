// Stand-in for Fabric's armor renderer: registering keeps the renderer per item.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;

@FunctionalInterface
public interface ArmorRenderer {
	Map<class_1792, ArmorRenderer> RENDERERS = new LinkedHashMap<>();

	/**
	 * An empty item list does nothing here, unlike Fabric API, which throws
	 * IllegalArgumentException.
	 */
	static void register(ArmorRenderer renderer, class_1935... items) {
		for (class_1935 item : items) if (RENDERERS.putIfAbsent(item.method_8389(), renderer) != null) throw new IllegalArgumentException("Item " + item.method_8389() + " already has an armor renderer!");
	}

	void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, class_1309 entity, class_1304 slot, int light, class_572<class_1309> contextModel);
}
