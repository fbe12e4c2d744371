// Stand-in for DataFixerUpper's DataResult: a success value or an error message (with optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Results here carry no Lifecycle, unlike DataFixerUpper's DataResult, which records one with each
 * success or error.
 */
public sealed interface DataResult<R> {
	static <R> DataResult<R> success(R value) { return new Success<>(value); }
	static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }
	static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.of(partial)); }

	Optional<R> result();
	Optional<Error<R>> error();
	Optional<R> partialOrResult();
	<T> DataResult<T> map(Function<? super R, ? extends T> f);
	<T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f);

	default boolean isSuccess() { return result().isPresent(); }
	default boolean isError() { return !isSuccess(); }
	default <E extends Throwable> R getOrThrow(Function<String, E> onError) throws E {
		if (this instanceof Error<R> e) throw onError.apply(e.message());
		return result().orElseThrow();
	}
	default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

	record Success<R>(R value) implements DataResult<R> {
		public Optional<R> result() { return Optional.of(value); }
		public Optional<Error<R>> error() { return Optional.empty(); }
		public Optional<R> partialOrResult() { return Optional.of(value); }
		public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new Success<>(f.apply(value)); }
		public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return f.apply(value); }
		@Override public String toString() { return "DataResult.Success[" + value + "]"; }
	}

	record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
		public String message() { return messageSupplier.get(); }
		public Optional<R> result() { return Optional.empty(); }
		public Optional<Error<R>> error() { return Optional.of(this); }
		public Optional<R> partialOrResult() { return partialValue; }
		public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new Error<>(messageSupplier, partialValue.map(f)); }
		public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
			if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
			DataResult<T> next = f.apply(partialValue.get());
			return new Error<>(next instanceof Error<T> e ? () -> message() + "; " + e.message() : messageSupplier, next.partialOrResult());
		}
		@Override public String toString() { return "DataResult.Error['" + message() + "'" + partialValue.map(p -> ": " + p).orElse("") + "]"; }
	}
}
