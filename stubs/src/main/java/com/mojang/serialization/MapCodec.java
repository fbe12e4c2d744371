// Stand-in for DataFixerUpper's MapCodec: encodes a value as entries of a map (String keys in this stand-in).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
	/**
	 * In EMI's DataFixerUpper this method encodes into a RecordBuilder and decoding reads a
	 * MapLike; this stub uses plain maps for both.
	 */
	public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into);
	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

	public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }
	public static <A> MapCodec<A> unit(Supplier<A> value) {
		return new MapCodec<>() {
			public <T> DataResult<Map<String, T>> encode(A in, DynamicOps<T> ops, Map<String, T> into) { return DataResult.success(into); }
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) { return DataResult.success(value.get()); }
		};
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			public <T> DataResult<Map<String, T>> encode(S in, DynamicOps<T> ops, Map<String, T> into) { return self.encode(from.apply(in), ops, into); }
			public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> in) { return self.decode(ops, in).map(to); }
		};
	}

	public Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A in) { return self.encode(in, ops, new LinkedHashMap<>()).map(ops::createMap); }
			public <T> DataResult<A> parse(DynamicOps<T> ops, T in) { return ops.getMap(in).flatMap(m -> self.decode(ops, m)); }
		};
	}
}
