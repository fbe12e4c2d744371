// Stand-in for Minecraft's NbtList: a list of NBT elements of one type.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> values = new ArrayList<>();
	private byte type;

	@Override public int size() { return values.size(); }
	@Override public class_2520 get(int i) { return values.get(i); }
	/**
	 * When the list holds exactly one element, any non-end type may replace it and becomes the
	 * list type; Minecraft rejects a different type there too.
	 */
	@Override public class_2520 set(int i, class_2520 e) { check(e, values.size() == 1); class_2520 o = values.set(i, e); type = e.method_10711(); return o; }
	@Override public void add(int i, class_2520 e) { check(e, values.isEmpty()); values.add(i, e); type = e.method_10711(); }
	@Override public class_2520 remove(int i) { class_2520 e = values.remove(i); if (values.isEmpty()) type = 0; return e; }
	private void check(class_2520 e, boolean free) {
		if (e.method_10711() == 0) throw new UnsupportedOperationException("Trying to add an end tag to a list");
		if (!free && type != e.method_10711()) throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
	}

	public byte method_10601() { return type; }
	public class_2520 method_10534(int i) { return values.get(i); }
	public class_2487 method_10602(int i) { return i >= 0 && i < values.size() && values.get(i) instanceof class_2487 c ? c : new class_2487(); }
	public double method_10611(int i) { return i >= 0 && i < values.size() && values.get(i) instanceof class_2489 d ? d.method_10697() : 0.0; }

	@Override public byte method_10711() { return 9; }
	@Override public class_2499 method_10707() {
		class_2499 l = new class_2499();
		for (class_2520 e : values) l.add(e.method_10707());
		return l;
	}
	@Override public String method_10714() { return toString(); }
	/**
	 * ArrayList formatting puts a space after each comma, unlike Minecraft's "[a,b]" output.
	 */
	@Override public String toString() { return values.toString(); }
}
