// Stand-in for Minecraft's PlayerInventory: 36 main stacks, 4 armor, 1 off hand, the selected hotbar slot.
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
	public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
	public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
	public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
	private final List<class_2371<class_1799>> combinedInventory = List.of(field_7547, field_7548, field_7544);
	public int field_7545;
	public final class_1657 field_7546;
	private int changeCount;

	public class_1661(class_1657 player) { this.field_7546 = player; }

	public class_1799 method_7391() { return method_7380(field_7545) ? field_7547.get(field_7545) : class_1799.field_8037; }
	public static boolean method_7380(int slot) { return slot >= 0 && slot < 9; }

	private boolean canStackAddMore(class_1799 existing, class_1799 stack) {
		return !existing.method_7960() && class_1799.method_31577(existing, stack) && existing.method_7946() && existing.method_7947() < method_58350(existing);
	}

	public int method_7376() {
		for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
		return -1;
	}

	public int method_7390(class_1799 stack) {
		if (canStackAddMore(method_5438(field_7545), stack)) return field_7545;
		if (canStackAddMore(method_5438(40), stack)) return 40;
		for (int i = 0; i < field_7547.size(); i++) if (canStackAddMore(field_7547.get(i), stack)) return i;
		return -1;
	}

	private int addStack(class_1799 stack) {
		int slot = method_7390(stack);
		if (slot == -1) slot = method_7376();
		return slot == -1 ? stack.method_7947() : addStack(slot, stack);
	}

	/**
	 * No bobbing animation time is set on the filled stack, unlike Minecraft, which sets it to 5.
	 */
	private int addStack(int slot, class_1799 stack) {
		int count = stack.method_7947();
		class_1799 existing = method_5438(slot);
		if (existing.method_7960()) {
			int k = Math.min(count, method_58350(stack));
			method_5447(slot, stack.method_46651(k));
			return count - k;
		}
		int k = Math.min(count, method_58350(existing) - existing.method_7947());
		if (k <= 0) return count;
		existing.method_7933(k);
		return count - k;
	}

	public boolean method_7394(class_1799 stack) { return method_7367(-1, stack); }

	public boolean method_7367(int slot, class_1799 stack) {
		if (stack.method_7960()) return false;
		if (stack.method_7986()) {
			if (slot == -1) slot = method_7376();
			if (slot >= 0) { field_7547.set(slot, stack.method_7972()); stack.method_7939(0); return true; }
			if (field_7546.method_7337()) { stack.method_7939(0); return true; }
			return false;
		}
		int before;
		do {
			before = stack.method_7947();
			stack.method_7939(slot == -1 ? addStack(stack) : addStack(slot, stack));
		} while (!stack.method_7960() && stack.method_7947() < before);
		if (stack.method_7947() == before && field_7546.method_7337()) { stack.method_7939(0); return true; }
		return stack.method_7947() < before;
	}

	public void method_7398(class_1799 stack) {
		while (!stack.method_7960()) {
			int slot = method_7390(stack);
			if (slot == -1) slot = method_7376();
			if (slot == -1) { field_7546.method_7328(stack, false); break; }
			method_7367(slot, stack.method_7971(stack.method_7914() - method_5438(slot).method_7947()));
		}
	}

	public void method_7381() {
		for (class_2371<class_1799> list : combinedInventory)
			for (int i = 0; i < list.size(); i++)
				if (!list.get(i).method_7960()) list.get(i).method_7917(field_7546.method_37908(), field_7546, i, field_7545 == i);
	}

	private class_2371<class_1799> listFor(int[] slot) {
		for (class_2371<class_1799> list : combinedInventory) {
			if (slot[0] < list.size()) return list;
			slot[0] -= list.size();
		}
		return null;
	}

	@Override public int method_5439() { return field_7547.size() + field_7548.size() + field_7544.size(); }

	@Override public class_1799 method_5438(int slot) {
		int[] i = {slot};
		class_2371<class_1799> list = listFor(i);
		return list == null ? class_1799.field_8037 : list.get(i[0]);
	}

	@Override public void method_5447(int slot, class_1799 stack) {
		int[] i = {slot};
		class_2371<class_1799> list = listFor(i);
		if (list != null) list.set(i[0], stack);
	}

	@Override public class_1799 method_5434(int slot, int amount) {
		int[] i = {slot};
		class_2371<class_1799> list = listFor(i);
		if (list == null || list.get(i[0]).method_7960()) return class_1799.field_8037;
		return list.get(i[0]).method_7971(amount);
	}

	@Override public void method_5431() { changeCount++; }
}
