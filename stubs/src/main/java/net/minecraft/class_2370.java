// Stand-in for Minecraft's SimpleRegistry: the one Registry implementation (insertion-ordered, no freezing).
package net.minecraft;

import java.util.*;

public class class_2370<T> implements class_2378<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<class_5321<T>, class_6880.class_6883<T>> byKey = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
	private final List<T> rawIds = new ArrayList<>();

	public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

	public class_6880.class_6883<T> method_10272(class_5321<T> entryKey, T value) {
		Objects.requireNonNull(value, "value");
		class_6880.class_6883<T> ref = byKey.get(entryKey);
		if (ref != null && ref.value != null) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
		if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
		if (ref == null) ref = new class_6880.class_6883<>(entryKey, value);
		else ref.value = value;
		byId.put(entryKey.method_29177(), ref);
		byKey.put(entryKey, ref);
		byValue.put(value, ref);
		rawIds.add(value);
		if (value instanceof class_1747 blockItem) blockItem.method_7713(class_1792.field_8003, blockItem); // Fabric's block-item tracker
		return ref;
	}

	public class_5321<? extends class_2378<T>> method_30517() { return key; }
	public class_2960 method_10221(T value) { var r = byValue.get(value); return r == null ? null : r.method_40237().method_29177(); }
	public T method_10223(class_2960 id) { var r = byId.get(id); return r == null ? null : r.value; }
	public Set<class_2960> method_10235() { return Collections.unmodifiableSet(byId.keySet()); }
	public Set<Map.Entry<class_5321<T>, T>> method_29722() {
		Set<Map.Entry<class_5321<T>, T>> out = new LinkedHashSet<>();
		byKey.forEach((k, r) -> out.add(Map.entry(k, r.value)));
		return out;
	}
	public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> k) { return Optional.ofNullable(byKey.get(k)); }
	public class_6880<T> method_47983(T value) { var r = byValue.get(value); return r != null ? r : class_6880.method_40223(value); }
	public Iterable<class_6880<T>> method_40286(class_6862<T> tag) {
		List<class_6880<T>> out = new ArrayList<>();
		for (var r : byId.values()) if (r.method_40220(tag)) out.add(r);
		return out;
	}
	public Iterator<T> iterator() { return Collections.unmodifiableList(rawIds).iterator(); }
	@Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
