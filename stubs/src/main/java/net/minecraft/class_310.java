// Stand-in for Minecraft's client (MinecraftClient): a settable singleton holding the player, world, options and managers; it reloads resources from the classpath when created.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;

public class class_310 {
	private static class_310 instance;
	public class_746 field_1724;
	public class_638 field_1687;
	public class_315 field_1690 = new class_315();
	public class_636 field_1761;
	public class_437 field_1755;
	public class_239 field_1765;
	public class_757 field_1773 = new class_757();
	public class_327 field_1772 = new class_327();
	public class_702 field_1713 = new class_702();
	public class_1297 cameraEntity;
	public final class_1144 soundManager = new class_1144();
	public final class_1041 window = new class_1041();
	/** Partial tick of the frame: 1 (the current tick's state) unless a test sets another counter. */
	public class_9779 renderTickCounter = new class_9779.class_9780(1F);
	public class_1060 textureManager = new class_1060();
	public class_776 blockRenderManager = new class_776();
	public class_1092 bakedModelManager = new class_1092();
	public class_5599 entityModelLoader = new class_5599();
	public class_898 entityRenderDispatcher = new class_898(new class_918(), blockRenderManager, entityModelLoader);
	public boolean paused, windowFocused = true;
	/** Tasks handed to execute from off the client thread, run at the start of the next tick. */
	public final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Thread thread = Thread.currentThread();

	/** The client's resources: assets/<namespace>/<path> on the classpath. */
	public final class_3300 resourceManager = id -> Optional.ofNullable(class_310.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832()))
			.map(url -> new class_3298(url::openStream));

	/** Creates the client, makes it the instance method_1551 returns and runs the first resource reload, as the game's start does. */
	public class_310() {
		instance = this;
		for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).listeners) listener.method_14491(resourceManager);
	}

	public static class_310 method_1551() { return instance; }
	public boolean method_1493() { return paused; }
	public boolean method_1569() { return windowFocused; }
	public class_1297 method_1560() { return cameraEntity != null ? cameraEntity : field_1724; }
	public class_1144 method_1483() { return soundManager; }
	public class_1041 method_22683() { return window; }
	public class_9779 method_60646() { return renderTickCounter; }
	public class_1060 method_1531() { return textureManager; }
	public class_776 method_1541() { return blockRenderManager; }
	public class_1092 method_1554() { return bakedModelManager; }
	public class_898 method_1561() { return entityRenderDispatcher; }
	public class_5599 method_31974() { return entityModelLoader; }

	/** Runs the task now when on the client thread, otherwise queues it for the next tick. */
	public void execute(Runnable task) {
		if (Thread.currentThread() == thread) task.run(); else synchronized (tasks) { tasks.add(task); }
	}

	/** One client tick: queued tasks, START event, world and particles tick (unless paused), sounds, END event. */
	public void method_1574() {
		synchronized (tasks) { Runnable r; while ((r = tasks.poll()) != null) r.run(); }
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		if (!paused) {
			if (field_1687 != null) field_1687.tick();
			field_1713.method_3057();
		}
		soundManager.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}
}
