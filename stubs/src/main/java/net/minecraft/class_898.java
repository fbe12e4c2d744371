// Stand-in for Minecraft's entity render dispatcher: the frame's camera and rotation, and the renderers built from the registered factories.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import org.joml.Quaternionf;

public class class_898 {
	public class_4184 field_4686;
	private Quaternionf rotation = new Quaternionf();
	private final class_918 itemRenderer;
	private final class_776 blockRenderManager;
	private final class_5599 modelLoader;
	public final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
	public final Map<Boolean, class_1007> playerRenderers = new HashMap<>();

	public class_898(class_918 itemRenderer, class_776 blockRenderManager, class_5599 modelLoader) {
		this.itemRenderer = itemRenderer; this.blockRenderManager = blockRenderManager; this.modelLoader = modelLoader;
	}

	public Quaternionf method_24197() { return rotation; }

	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<? super T> method_3953(T entity) {
		// A missing entry gives null here; the game falls back to the wide-arm renderer.
		if (entity instanceof class_742 player) return (class_897<? super T>) (Object) playerRenderers.get(player.method_52814().comp_1629() == class_8685.class_7920.field_41122);
		return (class_897<? super T>) renderers.get(entity.method_5864());
	}
}
