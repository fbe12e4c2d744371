// Stand-in for Minecraft's NbtHelper: UUID and block-state conversions.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public final class class_2512 {
	public static class_2495 method_25929(UUID id) {
		long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
		return new class_2495(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
	}
	public static UUID method_25930(class_2520 e) {
		// A null element gives an IllegalArgumentException naming "nothing" here; Minecraft reads
		// the type of the element directly, so null fails with a NullPointerException.
		if (!(e instanceof class_2495 a)) throw new IllegalArgumentException("Expected UUID-Tag to be of type int array, but found " + (e == null ? "nothing" : e.method_10711()) + ".");
		int[] v = a.method_10588();
		if (v.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + v.length + ".");
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}

	// Block state as {Name:"ns:path", Properties:{name:"value",...}}.
	public static class_2487 method_10686(class_2680 state) {
		class_2487 nbt = new class_2487();
		nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
		if (!state.method_28501().isEmpty()) {
			class_2487 props = new class_2487();
			for (class_2769<?> p : state.method_28501()) props.method_10582(p.method_11899(), name(state, p));
			nbt.method_10566("Properties", props);
		}
		return nbt;
	}
	private static <T extends Comparable<T>> String name(class_2680 state, class_2769<T> p) { return p.method_11901(state.method_11654(p)); }

	// Unknown or missing block names give air; unknown properties or values are skipped.
	public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 nbt) {
		if (!nbt.method_10573("Name", 8)) return class_2246.field_10124.method_9564();
		Optional<class_6880.class_6883<class_2248>> entry = blocks.method_46746(class_5321.method_29179(class_7924.field_41254, class_2960.method_60654(nbt.method_10558("Name"))));
		if (entry.isEmpty()) return class_2246.field_10124.method_9564();
		class_2248 block = entry.get().comp_349();
		class_2680 state = block.method_9564();
		if (nbt.method_10573("Properties", 10)) {
			class_2487 props = nbt.method_10562("Properties");
			for (String key : props.method_10541()) {
				class_2769<?> p = block.method_9595().method_11663(key);
				if (p != null) state = with(state, p, props.method_10558(key));
			}
		}
		return state;
	}
	private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> p, String value) {
		// An unparsable value is dropped silently here, while Minecraft also logs a warning for
		// it.
		Optional<T> v = p.method_11900(value);
		return v.isPresent() ? state.method_11657(p, v.get()) : state;
	}
}
