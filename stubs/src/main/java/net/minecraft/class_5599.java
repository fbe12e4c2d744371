// Stand-in for Minecraft's entity model loader: model data per layer (filled from Fabric's layer registry on reload) and part creation.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

public class class_5599 {
	public final Map<class_5601, class_5607> field_27539 = new HashMap<>();

	public class_630 method_32072(class_5601 layer) {
		class_5607 data = field_27539.get(layer);
		if (data == null && EntityModelLayerRegistry.PROVIDERS.containsKey(layer)) field_27539.put(layer, data = EntityModelLayerRegistry.PROVIDERS.get(layer).createModelData());
		if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
		return data.method_32109();
	}
}
