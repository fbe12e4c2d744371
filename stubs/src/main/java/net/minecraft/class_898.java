// Stand-in for Minecraft's entity render dispatcher: the frame's camera and rotation, and the renderers built from the registered factories.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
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

	/** Reload: builds one renderer per registered factory plus the wide and slim player renderers, and lets Fabric listeners add features to the living ones. */
	public void method_14491(class_3300 manager) {
		class_5617.class_5618 ctx = new class_5617.class_5618(this, itemRenderer, blockRenderManager, modelLoader);
		renderers.clear(); playerRenderers.clear();
		EntityRendererRegistry.FACTORIES.forEach((type, factory) -> {
			class_897<?> r = factory.create(ctx);
			renderers.put(type, r);
			if (r instanceof class_922<?, ?> living) features(type, living, ctx);
		});
		for (boolean slim : new boolean[] {false, true}) {
			class_1007 r = new class_1007(ctx, slim);
			playerRenderers.put(slim, r);
			features(class_1299.field_6097, r, ctx);
		}
	}
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void features(class_1299<?> type, class_922<?, ?> renderer, class_5617.class_5618 ctx) {
		LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers((class_1299) type, renderer, new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
			@Override public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) { ((class_922) renderer).method_4046(feature); }
		}, ctx);
	}

	/** Configure: takes the frame's camera and its rotation. */
	public void method_3941(class_1937 world, class_4184 camera, class_1297 target) { field_4686 = camera; rotation = camera.method_23767(); }
	public Quaternionf method_24197() { return rotation; }

	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<? super T> method_3953(T entity) {
		if (entity instanceof class_742 player) return (class_897<? super T>) (Object) playerRenderers.get(player.method_52814().comp_1629() == class_8685.class_7920.field_41122);
		return (class_897<? super T>) renderers.get(entity.method_5864());
	}
}
