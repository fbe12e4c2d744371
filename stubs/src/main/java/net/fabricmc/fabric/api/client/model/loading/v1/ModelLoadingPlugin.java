// Stand-in for Fabric's model loading plugin: registered plugins are kept; running them collects the extra model ids.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import net.minecraft.class_2960;

@FunctionalInterface
public interface ModelLoadingPlugin {
	List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

	static void register(ModelLoadingPlugin plugin) { PLUGINS.add(plugin); }

	void onInitializeModelLoader(Context pluginContext);

	interface Context {
		void addModels(class_2960... ids);
		void addModels(Collection<? extends class_2960> ids);
	}

	/** What a model load would do first: runs every plugin and returns the ids they asked to load. */
	static List<class_2960> collectExtraModels() {
		List<class_2960> ids = new ArrayList<>();
		Context ctx = new Context() {
			@Override public void addModels(class_2960... more) { ids.addAll(Arrays.asList(more)); }
			@Override public void addModels(Collection<? extends class_2960> more) { ids.addAll(more); }
		};
		for (ModelLoadingPlugin p : PLUGINS) p.onInitializeModelLoader(ctx);
		return ids;
	}
}
