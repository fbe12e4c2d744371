// Stand-in for Minecraft's World: keeps entities, block states, block entities, time, random, rules; sounds, particles and events are no-ops.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
	public final boolean field_9236;
	public final class_5819 field_9229 = class_5819.method_43047();
	protected final List<class_1297> entities = new ArrayList<>();
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
	private final class_1928 gameRules = new class_1928();
	private final class_2784 border = new class_2784();
	private final class_2874 dimension = new class_2874(true);
	private final class_8109 damageSources = new class_8109();
	protected class_1863 recipeManager = new class_1863();
	/** The one biome everywhere in this world (plains temperature by default); tests may replace it. */
	public class_6880<class_1959> biome = class_6880.method_40223(new class_1959(0.8F));
	protected long time, timeOfDay;
	private float rainGradient;

	protected class_1937(boolean isClient) { this.field_9236 = isClient; }

	public boolean method_8608() { return field_9236; }
	public MinecraftServer method_8503() { return null; }
	@Override public class_5819 method_8409() { return field_9229; }
	public long method_8510() { return time; }
	public class_1928 method_8450() { return gameRules; }
	public class_5455 method_30349() { return class_5455.SHARED; }
	public class_8109 method_48963() { return damageSources; }
	public class_1863 method_8433() { return recipeManager; }
	@Override public class_2784 method_8621() { return border; }
	@Override public class_2874 method_8597() { return dimension; }
	@Override public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }
	@Override public boolean method_8393(int chunkX, int chunkZ) { return true; }
	@Override public int method_31605() { return 384; }
	@Override public int method_31607() { return -64; }
	public boolean method_8505(class_1657 player, class_2338 pos) { return true; }

	public float method_8430(float delta) { return rainGradient; }
	public boolean method_8419() { return method_8430(1.0F) > 0.2F; }
	/** Day while the sky is bright enough (ambient darkness under 4), from the time of day and rain as in the game. */
	public boolean method_8530() {
		double d = ((timeOfDay / 24000.0 - 0.25) % 1.0 + 1.0) % 1.0;
		double angle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
		double light = 0.5 + 2.0 * Math.clamp(Math.cos(angle * Math.PI * 2.0), -0.25, 0.25);
		return (int) ((1.0 - light * (1.0 - rainGradient * 5.0F / 16.0)) * 11.0) < 4;
	}

	// Blocks
	@Override public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
	@Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
	@Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }
	public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }
	/** Stores the state; a block entity is dropped when its block goes, and created when a block with one is set. */
	@Override public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (method_31606(pos)) return false;
		pos = pos.method_10062();
		class_2680 old = method_8320(pos);
		if (old == state) return false;
		if (state.method_26215()) blocks.remove(pos); else blocks.put(pos, state);
		class_2586 be = blockEntities.get(pos);
		if (be != null && (old.method_26204() != state.method_26204() || !state.method_31709())) { blockEntities.remove(pos).method_11012(); be = null; }
		if (be != null) be.method_31664(state);
		else if (state.method_26204() instanceof class_2343 provider) {
			class_2586 created = provider.method_10123(pos, state);
			if (created != null) { created.method_31662(this); blockEntities.put(pos, created); }
		}
		return true;
	}
	@Override public boolean method_8650(class_2338 pos, boolean move) { return method_8652(pos, method_8316(pos).method_15759(), 3 | (move ? 64 : 0)); }
	/** Breaks the block, leaving its fluid; with drop, the server world spawns the block's drops (with its block entity) as item entities. */
	@Override public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) {
		class_2680 state = method_8320(pos);
		if (state.method_26215()) return false;
		if (drop) class_2248.method_9511(state, this, pos, state.method_31709() ? method_8321(pos) : null, breakingEntity, class_1799.field_8037);
		return method_8652(pos, method_8316(pos).method_15759(), 3);
	}

	// Entities
	@Override public boolean method_8649(class_1297 entity) { if (!entities.contains(entity)) entities.add(entity); return true; }
	/** Every entity the world keeps (stand-in helper for tests and ticking). */
	public List<class_1297> method_27909() { return List.copyOf(entities); }
	public class_1297 method_8469(int id) { for (class_1297 e : entities) if (e.method_5628() == id) return e; return null; }
	public class_1657 method_18470(UUID uuid) { for (class_1297 e : entities) if (e instanceof class_1657 p && uuid.equals(p.method_5667())) return p; return null; }
	public abstract List<? extends class_1657> method_18456();
	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> out = new ArrayList<>();
		for (class_1297 e : entities) if (e != except && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(e)) out.add(e);
		return out;
	}
	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 e : entities) if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
		return out;
	}

	/** One world tick: time advances, block entities with a ticker tick, then every entity not removed and not riding (riders after their vehicle); removed ones leave the list. */
	protected void tickWorld() {
		time++; timeOfDay++;
		for (Map.Entry<class_2338, class_2586> e : new ArrayList<>(blockEntities.entrySet())) tickBlockEntity(e.getKey(), e.getValue());
		for (class_1297 e : new ArrayList<>(entities)) if (!e.method_31481() && !e.method_5765()) { e.method_5773(); for (class_1297 p : e.method_5685()) tickPassenger(e, p); }
		entities.removeIf(e -> { if (e.method_31481()) { onRemoved(e); return true; } return false; });
	}
	/** Riders tick after their vehicle, which then places them (tickRiding); a removed or dismounted rider stops riding. */
	private void tickPassenger(class_1297 vehicle, class_1297 passenger) {
		if (passenger.method_31481() || passenger.method_5854() != vehicle) { passenger.method_5848(); return; }
		if (!(passenger instanceof class_1657) && !entities.contains(passenger)) return;
		passenger.method_5842();
		for (class_1297 p : passenger.method_5685()) tickPassenger(passenger, p);
	}
	protected void onRemoved(class_1297 entity) {}
	private <T extends class_2586> void tickBlockEntity(class_2338 pos, T be) {
		if (be.method_11015() || blockEntities.get(pos) != be) return;
		class_2680 state = method_8320(pos);
		if (!(state.method_26204() instanceof class_2343 provider)) return;
		@SuppressWarnings("unchecked") class_2591<T> type = (class_2591<T>) be.method_11017();
		class_5558<T> ticker = provider.method_31645(this, state, type);
		if (ticker != null) ticker.tick(this, pos, state, be);
	}

	// Sounds, particles, world and game events: nothing to simulate.
	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
	public void method_60511(class_1297 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
	public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {}
	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {}
	public void method_8466(class_2394 particle, boolean alwaysSpawn, double x, double y, double z, double vx, double vy, double vz) {}
	public void method_20290(int eventId, class_2338 pos, int data) {}
	public void method_43275(class_1297 entity, class_6880<class_5712> event, class_243 pos) {}
}
