// Stand-in for Minecraft's ItemEnchantmentsComponent: enchantment entry -> level.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.*;

public final class class_9304 {
	public static final class_9304 field_49385 = new class_9304(Map.of());
	public static final Codec<class_9304> field_49386 = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9304 in) {
			Map<String, T> out = new LinkedHashMap<>();
			in.levels.forEach((e, l) -> out.put(e.method_55840(), ops.createInt(l)));
			return DataResult.success(ops.createMap(out));
		}
		public <T> DataResult<class_9304> parse(DynamicOps<T> ops, T in) {
			return ops.getMap(in).flatMap(m -> {
				class_2378<class_1887> reg = class_5455.SHARED.method_30530(class_7924.field_41265);
				class_9305 b = new class_9305(field_49385);
				for (var e : m.entrySet()) {
					var ref = reg.method_40264(class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(e.getKey())));
					if (ref.isEmpty()) return DataResult.error(() -> "Unknown enchantment " + e.getKey());
					DataResult<Number> n = ops.getNumberValue(e.getValue());
					if (n.isError()) return DataResult.error(() -> "Bad level for " + e.getKey());
					// Levels above 255 are clamped and levels of zero or less dropped here,
					// whereas Minecraft's codec rejects any level outside 0 to 255.
					b.method_57547(ref.get(), n.getOrThrow().intValue());
				}
				return DataResult.success(b.method_57549());
			});
		}
	};
	final Map<class_6880<class_1887>, Integer> levels;

	/**
	 * No range check; Minecraft's constructor throws for a level below 0 or above 255.
	 */
	class_9304(Map<class_6880<class_1887>, Integer> levels) { this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels)); }

	public int method_57536(class_6880<class_1887> enchantment) { return levels.getOrDefault(enchantment, 0); }
	public Set<class_6880<class_1887>> method_57534() { return levels.keySet(); }
	public boolean method_57543() { return levels.isEmpty(); }
	@Override public boolean equals(Object o) { return o instanceof class_9304 c && c.levels.equals(levels); }
	@Override public int hashCode() { return levels.hashCode(); }
	@Override public String toString() { return "ItemEnchantments" + levels; }

	public static class class_9305 {
		private final Map<class_6880<class_1887>, Integer> levels;
		public class_9305(class_9304 from) { levels = new LinkedHashMap<>(from.levels); }
		public void method_57547(class_6880<class_1887> enchantment, int level) { if (level <= 0) levels.remove(enchantment); else levels.put(enchantment, Math.min(level, 255)); }
		public void method_57548(class_6880<class_1887> enchantment, int level) { if (level > 0) levels.merge(enchantment, Math.min(level, 255), Math::max); }
		public class_9304 method_57549() { return new class_9304(levels); }
	}
}
