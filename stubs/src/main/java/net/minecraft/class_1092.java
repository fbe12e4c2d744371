// Stand-in for Minecraft's baked model manager: models by id (Fabric's getModel), the missing model otherwise.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1092 {
	public final Map<class_2960, class_1087> models = new HashMap<>();
	private final class_1087 missing = new class_1087() {};

	public class_1087 getModel(class_2960 id) { return models.getOrDefault(id, missing); }
}
