// Stand-in for Minecraft's NbtCompound: a string-keyed map of NBT elements with vanilla typed getters (0/""/empty when missing).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
	/**
	 * A LinkedHashMap keeps keys in insertion order, so iteration, copies and toString follow the
	 * order keys were put; Minecraft's compound uses a HashMap with no such order.
	 */
	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, java.util.Objects.requireNonNull(value)); }
	public void method_10575(String key, short v) { entries.put(key, class_2516.method_23254(v)); }
	public void method_10569(String key, int v) { entries.put(key, class_2497.method_23247(v)); }
	public void method_10544(String key, long v) { entries.put(key, class_2503.method_23251(v)); }
	public void method_10548(String key, float v) { entries.put(key, class_2494.method_23244(v)); }
	public void method_10549(String key, double v) { entries.put(key, class_2489.method_23241(v)); }
	public void method_10556(String key, boolean v) { entries.put(key, class_2481.method_23234(v)); }
	public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }
	public void method_25927(String key, UUID v) { entries.put(key, class_2512.method_25929(v)); }

	public class_2520 method_10580(String key) { return entries.get(key); }
	public byte method_10540(String key) { class_2520 e = entries.get(key); return e == null ? 0 : e.method_10711(); }
	public boolean method_10545(String key) { return entries.containsKey(key); }
	public boolean method_10573(String key, int type) {
		byte t = method_10540(key);
		return t == type || type == 99 && t >= 1 && t <= 6;
	}
	public Set<String> method_10541() { return entries.keySet(); }

	private class_2514 num(String key) { return entries.get(key) instanceof class_2514 n ? n : null; }
	public byte method_10571(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10698(); }
	public short method_10568(String key) { class_2514 n = num(key); return n == null ? 0 : (short) n.method_10701(); }
	public int method_10550(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10701(); }
	public long method_10537(String key) { class_2514 n = num(key); return n == null ? 0L : n.method_10699(); }
	public float method_10583(String key) { class_2514 n = num(key); return n == null ? 0F : n.method_10700(); }
	public double method_10574(String key) { class_2514 n = num(key); return n == null ? 0D : n.method_10697(); }
	public boolean method_10577(String key) { return method_10571(key) != 0; }
	public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }
	public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
	public class_2499 method_10554(String key, int type) {
		if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type)) return l;
		return new class_2499();
	}
	public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4; }
	public UUID method_25926(String key) { return class_2512.method_25930(entries.get(key)); }

	public class_2487 method_10553() {
		class_2487 c = new class_2487();
		entries.forEach((k, v) -> c.entries.put(k, v.method_10707()));
		return c;
	}
	@Override public class_2520 method_10707() { return method_10553(); }
	@Override public byte method_10711() { return 10; }
	@Override public String method_10714() { return toString(); }
	@Override public boolean equals(Object o) { return this == o || o instanceof class_2487 c && entries.equals(c.entries); }
	@Override public int hashCode() { return entries.hashCode(); }
	/**
	 * Writes keys as stored, in map order and never quoted, where Minecraft sorts keys and quotes
	 * any that are not plain names.
	 */
	@Override public String toString() {
		StringBuilder b = new StringBuilder("{");
		entries.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
		return b.append('}').toString();
	}
}
