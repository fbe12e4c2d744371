// Stand-in for Minecraft's BlockState: a block with fixed property values; queries go to the block as in the game.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class class_2680 {
	private final class_2248 owner;
	private final Map<class_2769<?>, Comparable<?>> entries;
	final Map<Map<class_2769<?>, Comparable<?>>, class_2680> table = new HashMap<>();

	public class_2680(class_2248 owner, Map<class_2769<?>, Comparable<?>> entries) { this.owner = owner; this.entries = entries; }

	public class_2248 method_26204() { return owner; }
	public boolean method_27852(class_2248 block) { return owner == block; }
	public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.method_47983(owner).method_40220(tag); }
	public Collection<class_2769<?>> method_28501() { return entries.keySet(); }
	public boolean method_28498(class_2769<?> property) { return entries.containsKey(property); }
	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> v = entries.get(property);
		if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return (T) v;
	}
	public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
		Comparable<?> old = entries.get(property);
		if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (old.equals(value)) return this;
		Map<class_2769<?>, Comparable<?>> key = new LinkedHashMap<>(entries); key.put(property, value);
		class_2680 s = table.get(key);
		if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
		return s;
	}

	public boolean method_26215() { return owner.field_23155.air; }
	public boolean method_45474() { return owner.field_23155.replaceable; }
	public boolean method_29291() { return owner.field_23155.toolRequired; }
	public boolean method_26225() { return owner.field_23155.opaque; }
	public float method_26214(class_1922 world, class_2338 pos) { return owner.field_23155.hardness; }
	public boolean method_31709() { return owner instanceof class_2343; }
	public class_3610 method_26227() { return owner.method_9545(this); }
	public boolean method_26184(class_4538 world, class_2338 pos) { return owner.method_9558(this, world, pos); }
	public boolean method_26166(class_1750 context) { return owner.method_9616(this, context); }
	public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) { return owner.method_9530(this, world, pos, context); }
	public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) { return owner.method_9549(this, world, pos, context); }
	public class_265 method_26220(class_1922 world, class_2338 pos) { return method_26194(world, pos, class_3726.method_16194()); }
	public class_2680 method_26186(class_2470 rotation) { return owner.method_9598(this, rotation); }
	public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) { return owner.method_55766(this, world, hit.method_17777(), player, hit); }

	@Override public String toString() {
		return owner + (entries.isEmpty() ? "" : entries.entrySet().stream().map(e -> e.getKey().method_11899() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]")));
	}
}
