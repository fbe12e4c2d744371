// Stand-in for Fabric's model loading plugin: registered plugins are kept; running them collects the extra model ids.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;

@FunctionalInterface
public interface ModelLoadingPlugin {
	List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

	static void register(ModelLoadingPlugin plugin) { PLUGINS.add(plugin); }

	void onInitializeModelLoader(Context pluginContext);

	interface Context {
		void addModels(class_2960... ids);
	}
}
