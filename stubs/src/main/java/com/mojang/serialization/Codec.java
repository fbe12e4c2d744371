// Stand-in for DataFixerUpper's Codec: encodes a value into a DynamicOps format and parses it back (with validation).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	Codec<Boolean> BOOL = new Primitive<>("Bool") {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean v) { return DataResult.success(ops.createBoolean(v)); }
		public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
	};
	Codec<Integer> INT = number("Int", Number::intValue);
	Codec<Long> LONG = number("Long", Number::longValue);
	Codec<Float> FLOAT = number("Float", Number::floatValue);
	Codec<String> STRING = new Primitive<>("String") {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String v) { return DataResult.success(ops.createString(v)); }
		public <T> DataResult<String> parse(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
	};

	static <A> Codec<A> unit(A value) { return MapCodec.unit(value).codec(); }
	static <A> Codec<A> unit(java.util.function.Supplier<A> value) { return MapCodec.unit(value).codec(); }

	private static <N extends Number> Codec<N> number(String name, Function<Number, N> conv) {
		return new Primitive<>(name) {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N v) { return DataResult.success(ops.createNumeric(v)); }
			public <T> DataResult<N> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(conv); }
		};
	}
	private static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> codec, N min, N max) {
		Function<N, DataResult<N>> check = v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
			: DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
		return codec.flatXmap(check, check);
	}
	static Codec<Integer> intRange(int min, int max) { return range(INT, min, max); }
	static Codec<Float> floatRange(float min, float max) { return range(FLOAT, min, max); }

	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@SuppressWarnings("unchecked")
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S in) { return ((DataResult<A>) from.apply(in)).flatMap(a -> self.encodeStart(ops, a)); }
			@SuppressWarnings("unchecked")
			public <T> DataResult<S> parse(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(a -> (DataResult<S>) to.apply(a)); }
			@Override public String toString() { return self.toString(); }
		};
	}
	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}
	default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> in) {
				List<T> out = new ArrayList<>();
				for (A a : in) {
					DataResult<T> r = self.encodeStart(ops, a);
					if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out.stream()));
			}
			// On parse, the first element that fails ends the result with an error carrying no
			// partial value. DataFixerUpper's list codec keeps going, joins the element errors and
			// returns the elements that did parse as a partial value.
			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T in) {
				return ops.getStream(in).flatMap(stream -> {
					List<A> out = new ArrayList<>();
					for (T t : (Iterable<T>) stream::iterator) {
						DataResult<A> r = self.parse(ops, t);
						if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
						out.add(r.getOrThrow());
					}
					return DataResult.success(List.copyOf(out));
				});
			}
			@Override public String toString() { return "ListCodec[" + self + "]"; }
		};
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			public <T> DataResult<java.util.Map<String, T>> encode(A in, DynamicOps<T> ops, java.util.Map<String, T> into) {
				return self.encodeStart(ops, in).map(t -> { into.put(name, t); return into; });
			}
			public <T> DataResult<A> decode(DynamicOps<T> ops, java.util.Map<String, T> in) {
				T t = in.get(name);
				return t == null ? DataResult.error(() -> "No key " + name + " in MapLike" + in.keySet()) : self.parse(ops, t);
			}
		};
	}

	abstract class Primitive<A> implements Codec<A> {
		private final String name;
		Primitive(String name) { this.name = name; }
		@Override public String toString() { return name; }
	}
}
