// Stand-in for Minecraft's ItemStack: item + count + component changes over the item's defaults; use, damage, copy and equality as in the game.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.*;
import java.util.function.Consumer;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799();
	/** Save codec: {id, count, components: {type: value, "!type": {} for a removed default}}; refuses empty stacks. */
	public static final Codec<class_1799> field_24671 = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 s) {
			if (s.method_7960()) return DataResult.error(() -> "Item must not be minecraft:air");
			Map<String, T> map = new LinkedHashMap<>();
			map.put("id", ops.createString(class_7923.field_41178.method_10221(s.item).toString()));
			map.put("count", ops.createInt(s.count));
			Map<String, T> comps = new LinkedHashMap<>();
			for (var e : s.changes.entrySet()) {
				class_2960 id = class_7923.field_49658.method_10221(e.getKey());
				if (e.getValue().isEmpty()) { comps.put("!" + id, ops.createMap(Map.of())); continue; }
				if (e.getKey().method_57877()) continue;
				DataResult<T> r = encode(e.getKey(), e.getValue().get(), ops);
				if (r.isError()) return DataResult.error(() -> "Component " + id + ": " + r.error().orElseThrow().message());
				comps.put(id.toString(), r.getOrThrow());
			}
			if (!comps.isEmpty()) map.put("components", ops.createMap(comps));
			return DataResult.success(ops.createMap(map));
		}
		@SuppressWarnings("unchecked")
		private <T, V> DataResult<T> encode(class_9331<V> type, Object value, DynamicOps<T> ops) { return type.method_57875().encodeStart(ops, (V) value); }
		public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T in) {
			return ops.getMap(in).flatMap(map -> {
				T idT = map.get("id");
				if (idT == null) return DataResult.error(() -> "No key id in MapLike" + map.keySet());
				DataResult<String> id = ops.getStringValue(idT);
				if (id.isError()) return DataResult.error(() -> "Not a string id");
				class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id.getOrThrow()));
				if (item == null || item == class_1802.field_8162) return DataResult.error(() -> "Unknown item " + id.getOrThrow());
				int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).map(Number::intValue).result().orElse(-1) : 1;
				if (count < 1 || count > 99) return DataResult.error(() -> "Value " + map.get("count") + " outside of range [1:99]");
				class_1799 stack = new class_1799(item, count);
				if (map.containsKey("components")) {
					DataResult<Map<String, T>> comps = ops.getMap(map.get("components"));
					if (comps.isError()) return DataResult.error(() -> "components is not a map");
					for (var e : comps.getOrThrow().entrySet()) {
						boolean removed = e.getKey().startsWith("!");
						class_2960 typeId = class_2960.method_60654(removed ? e.getKey().substring(1) : e.getKey());
						class_9331<?> type = class_7923.field_49658.method_10223(typeId);
						if (type == null) return DataResult.error(() -> "No component with type: " + typeId);
						if (removed) { stack.changes.put(type, Optional.empty()); continue; }
						if (type.method_57877()) return DataResult.error(() -> "Component " + typeId + " is not persistent");
						DataResult<?> v = type.method_57875().parse(ops, e.getValue());
						if (v.isError()) return DataResult.error(() -> "Component " + typeId + ": " + v.error().orElseThrow().message());
						stack.changes.put(type, Optional.of(v.getOrThrow()));
					}
				}
				return DataResult.success(stack);
			});
		}
		@Override public String toString() { return "ItemStack"; }
	};
	/** Network codec: count (0 = empty) then the save form as JSON text. */
	public static final class_9139<class_9129, class_1799> field_48349 = new class_9139<>() {
		public class_1799 decode(class_9129 buf) {
			int count = buf.method_10816();
			if (count <= 0) return field_8037;
			return field_24671.parse(JsonOps.INSTANCE, com.google.gson.JsonParser.parseString(buf.method_19772(262144))).getOrThrow();
		}
		public void encode(class_9129 buf, class_1799 s) {
			if (s.method_7960()) { buf.method_10804(0); return; }
			buf.method_10804(s.method_7947());
			// Minecraft sends the item as a registry entry and the component changes in binary
			// network form, not as JSON text.
			buf.method_10814(field_24671.encodeStart(JsonOps.INSTANCE, s).getOrThrow().toString());
		}
	};

	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();

	private class_1799() { this.item = null; }
	public class_1799(class_1935 item) { this(item, 1); }
	public class_1799(class_1935 item, int count) { this.item = item.method_8389(); this.count = count; }

	// ---- item and count
	public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }
	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
	public boolean method_31574(class_1792 other) { return method_7909() == other; }
	public boolean method_31573(class_6862<class_1792> tag) { return method_7909().method_40131().method_40220(tag); }
	public int method_7947() { return method_7960() ? 0 : count; }
	public void method_7939(int count) { if (item != null) this.count = count; }
	public void method_7933(int amount) { method_7939(method_7947() + amount); }
	public void method_7934(int amount) { method_7933(-amount); }
	public void method_57008(int amount, class_1309 entity) { if (entity == null || !entity.method_56992()) method_7934(amount); }
	public int method_7914() { return method_57825(class_9334.field_50071, 1); }
	public boolean method_7946() { return method_7914() > 1 && (!method_7963() || !method_7986()); }

	// ---- components
	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<? extends T> type) {
		Optional<?> change = changes.get(type);
		if (change != null) return (T) change.orElse(null);
		return item == null ? null : item.method_57347().method_57829(type);
	}
	public <T> T method_57825(class_9331<? extends T> type, T fallback) { T v = method_57824(type); return v != null ? v : fallback; }
	public boolean method_57826(class_9331<?> type) { return method_57824(type) != null; }
	public <T> T method_57379(class_9331<? super T> type, T value) {
		if (item == null) return null;
		@SuppressWarnings("unchecked") T old = (T) method_57824(type);
		if (value == null) { method_57381(type); return old; }
		if (Objects.equals(item.method_57347().method_57829(type), value)) changes.remove(type);
		else changes.put(type, Optional.of(value));
		return old;
	}
	public <T> T method_57381(class_9331<? extends T> type) {
		if (item == null) return null;
		T old = method_57824(type);
		if (item.method_57347().method_57832(type)) changes.put(type, Optional.empty());
		else changes.remove(type);
		return old;
	}
	private Map<class_9331<?>, Object> values() {
		Map<class_9331<?>, Object> out = new LinkedHashMap<>();
		if (item != null) for (class_9331<?> t : item.method_57347().method_57831()) out.put(t, item.method_57347().method_57829(t));
		changes.forEach((t, v) -> { if (v.isPresent()) out.put(t, v.get()); else out.remove(t); });
		return out;
	}

	// ---- damage
	public boolean method_7963() { return method_57826(class_9334.field_50072) && method_57826(class_9334.field_49629); }
	public boolean method_7986() { return method_7963() && method_7919() > 0; }
	public int method_7919() { return Math.clamp(method_57825(class_9334.field_49629, 0), 0, Math.max(0, method_7936())); }
	public void method_7974(int damage) { method_57379(class_9334.field_49629, Math.clamp(damage, 0, Math.max(0, method_7936()))); }
	public int method_7936() { return method_57825(class_9334.field_50072, 0); }
	public void method_7956(int amount, class_3218 world, class_3222 player, Consumer<class_1792> breakCallback) {
		// Minecraft lets enchantments lower a positive amount, fires a durability-changed trigger
		// for players and applies negative amounts. Here none of that happens, and only positive
		// amounts count.
		if (!method_7963() || player != null && player.method_56992() || amount <= 0) return;
		int damage = method_7919() + amount;
		method_7974(damage);
		if (damage >= method_7936()) {
			class_1792 broken = method_7909();
			method_7934(1);
			breakCallback.accept(broken);
		}
	}
	public void method_7970(int amount, class_1309 entity, class_1304 slot) {
		if (entity.method_37908() instanceof class_3218 world)
			method_7956(amount, world, entity instanceof class_3222 p ? p : null, broken -> entity.method_20235(broken, slot));
	}

	// ---- copies
	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.changes.putAll(changes);
		return copy;
	}
	public class_1799 method_46651(int count) {
		if (method_7960()) return field_8037;
		class_1799 copy = method_7972();
		copy.method_7939(count);
		return copy;
	}
	public class_1799 method_7971(int amount) {
		int n = Math.min(amount, method_7947());
		class_1799 split = method_46651(n);
		method_7934(n);
		return split;
	}
	public class_1799 method_51164() {
		if (method_7960()) return field_8037;
		class_1799 copy = method_7972();
		method_7939(0);
		return copy;
	}

	// ---- equality
	public static boolean method_7973(class_1799 a, class_1799 b) {
		return a == b || a.method_7947() == b.method_7947() && method_31577(a, b);
	}
	public static boolean method_31577(class_1799 a, class_1799 b) {
		if (!a.method_31574(b.method_7909())) return false;
		return a.method_7960() && b.method_7960() || a.values().equals(b.values());
	}
	static int hash(class_1799 s) { return s.method_7960() ? 0 : 31 * (31 * s.method_7909().hashCode() + s.values().hashCode()) + s.method_7947(); }

	// ---- game hooks, handed to the item
	public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) { return method_7909().method_7836(world, user, hand); }
	/**
	 * Minecraft refuses block use for players who may not modify the world, unless the stack's
	 * can-place-on rule allows the block. It also counts a use statistic. Neither happens here.
	 */
	public class_1269 method_7981(class_1838 context) { return method_7909().method_7884(context); }
	public class_1799 method_7910(class_1937 world, class_1309 user) { return method_7909().method_7861(this, world, user); }
	public void method_7949(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7852(world, user, this, remainingUseTicks); }
	public void method_7930(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7840(this, world, user, remainingUseTicks); }
	public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) { if (!method_7960()) method_7909().method_7888(this, world, entity, slot, selected); }
	public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }
	public class_1839 method_7976() { return method_7909().method_7853(this); }
	/**
	 * The returned value is dropped; Minecraft counts a use statistic when it is true.
	 */
	public void method_7952(class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) { method_7909().method_7879(this, world, state, pos, miner); }
	public boolean method_7951(class_2680 state) { return method_7909().method_58405(this, state); }
	public float method_7924(class_2680 state) { return method_7909().method_58404(this, state); }
	/**
	 * Minecraft first honours the glint-override component; it is not read here.
	 */
	public boolean method_7958() { return method_7909().method_7886(this); }
	public Optional<class_5632> method_32347() { return method_7909().method_32346(this); }

	public void method_57354(class_1304 slot, java.util.function.BiConsumer<class_6880<class_1320>, class_1322> consumer) {
		// Minecraft then adds modifiers from the stack's enchantments; none are added here.
		class_9285 own = method_57825(class_9334.field_49636, class_9285.field_49326);
		(own.comp_2393().isEmpty() ? method_7909().method_7844() : own).method_57482(slot, consumer);
	}

	// ---- enchantments
	public boolean method_7942() { return !method_57825(class_9334.field_49633, class_9304.field_49385).method_57543(); }
	public void method_7978(class_6880<class_1887> enchantment, int level) {
		class_9304.class_9305 b = new class_9304.class_9305(method_57825(class_9334.field_49633, class_9304.field_49385));
		b.method_57548(enchantment, level);
		method_57379(class_9334.field_49633, b.method_57549());
	}

	// ---- NBT
	public class_2520 method_57358(class_7225.class_7874 lookup) {
		if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
		// The lookup is ignored and plain NBT ops are used; Minecraft encodes with registry-aware
		// ops built from it.
		return field_24671.encodeStart(class_2509.field_11560, this).getOrThrow();
	}
	/**
	 * The lookup is ignored here too. A failed parse gives empty without the error log Minecraft
	 * writes.
	 */
	public static Optional<class_1799> method_57360(class_7225.class_7874 lookup, class_2520 nbt) { return field_24671.parse(class_2509.field_11560, nbt).result(); }

	@Override public String toString() { return method_7947() + " " + method_7909(); }
}
