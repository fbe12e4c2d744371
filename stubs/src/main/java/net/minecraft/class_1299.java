// Stand-in for Minecraft's EntityType: keeps its factory, spawn group and dimensions (tracking values are not used); create calls the factory.
package net.minecraft;

public class class_1299<T extends class_1297> {
	public static final class_1299<class_1642> field_6051 = new class_1299<>(class_1642::new, class_1311.field_6302, new class_4048(0.6f, 1.95f, 1.74f, false), 8, 3);
	public static final class_1299<class_1542> field_6052 = new class_1299<>(class_1542::new, class_1311.field_17715, new class_4048(0.25f, 0.25f, 0.2125f, false), 6, 20);
	public static final class_1299<class_1657> field_6097 = new class_1299<>(null, class_1311.field_17715, new class_4048(0.6f, 1.8f, 1.62f, false), 32, 2);
	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final class_4048 dimensions;

	public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int maxTrackDistanceChunks, int trackTickInterval) {
		this.factory = factory; this.spawnGroup = spawnGroup; this.dimensions = dimensions;
	}

	/**
	 * The player type's factory is null here, so calling this on it throws, while the game's
	 * create returns null for types without a factory.
	 */
	public T method_5883(class_1937 world) { return factory.method_18596(this, world); }
	public class_4048 method_18386() { return dimensions; }

	@FunctionalInterface
	public interface class_4049<T extends class_1297> {
		T method_18596(class_1299<T> type, class_1937 world);
	}
}
