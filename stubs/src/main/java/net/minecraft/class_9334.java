// Stand-in for Minecraft's DataComponentTypes: the vanilla item components this mod and the item stand-ins use.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class class_9334 {
	private static final Codec<Map<String, String>> STRING_MAP = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<String, String> in) {
			Map<String, T> out = new LinkedHashMap<>();
			in.forEach((k, v) -> out.put(k, ops.createString(v)));
			return DataResult.success(ops.createMap(out));
		}
		public <T> DataResult<Map<String, String>> parse(DynamicOps<T> ops, T in) {
			return ops.getMap(in).flatMap(m -> {
				Map<String, String> out = new LinkedHashMap<>();
				for (var e : m.entrySet()) {
					DataResult<String> s = ops.getStringValue(e.getValue());
					if (s.isError()) return DataResult.error(() -> "Not a string: " + e.getKey());
					out.put(e.getKey(), s.getOrThrow());
				}
				return DataResult.success(java.util.Collections.unmodifiableMap(out));
			});
		}
	};
	public static final class_9331<Integer> field_50071 = register("max_stack_size", b -> b.method_57881(Codec.intRange(1, 99)).method_57882(class_9135.field_48550));
	public static final class_9331<Integer> field_50072 = register("max_damage", b -> b.method_57881(Codec.intRange(1, Integer.MAX_VALUE)).method_57882(class_9135.field_48550));
	public static final class_9331<Integer> field_49629 = register("damage", b -> b.method_57881(Codec.intRange(0, Integer.MAX_VALUE)).method_57882(class_9135.field_48550));
	/**
	 * Unlike Minecraft, no network codec is set for this type, the three unit flags or
	 * block_state, so theirs stays null.
	 */
	public static final class_9331<class_9304> field_49633 = register("enchantments", b -> b.method_57881(class_9304.field_49386));
	/**
	 * With no codecs at all, method_57877 is true for this type, while Minecraft gives it both
	 * codecs.
	 */
	public static final class_9331<class_9285> field_49636 = register("attribute_modifiers", b -> b);
	public static final class_9331<class_3902> field_49638 = register("hide_additional_tooltip", b -> b.method_57881(Codec.unit(class_3902.field_17274)));
	public static final class_9331<class_3902> field_50074 = register("hide_tooltip", b -> b.method_57881(Codec.unit(class_3902.field_17274)));
	public static final class_9331<class_3902> field_50076 = register("fire_resistant", b -> b.method_57881(Codec.unit(class_3902.field_17274)));
	public static final class_9331<class_9276> field_49650 = register("bundle_contents", b -> b.method_57881(class_9276.field_49290).method_57882(class_9276.field_49291));
	public static final class_9331<class_9275> field_49623 = register("block_state", b -> b.method_57881(STRING_MAP.xmap(class_9275::new, class_9275::comp_2381)));

	private static <T> class_9331<T> register(String id, UnaryOperator<class_9331.class_9332<T>> builder) {
		return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(id), builder.apply(class_9331.method_57873()).method_57880());
	}
}
