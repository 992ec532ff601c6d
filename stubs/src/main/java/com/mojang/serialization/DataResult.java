// Stand-in for DataFixerUpper (host): the outcome of an encode or decode, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface DataResult<R> {
    record Success<R>(R value) implements DataResult<R> {}

    /**
     * An error here carries only a message. DataFixerUpper's errors can also hold a partial
     * result, which result() and getOrThrow never see in this stub.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public String toString() { return "DataResult.Error[" + message() + "]"; }
    }

    static <R> DataResult<R> success(R value) { return new Success<>(value); }

    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message); }

    default Optional<R> result() { return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty(); }

    default boolean isSuccess() { return this instanceof Success; }

    @SuppressWarnings("unchecked")
    default <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return this instanceof Success<R> s ? f.apply(s.value()) : (DataResult<U>) this;
    }

    default <U> DataResult<U> map(Function<? super R, ? extends U> f) { return flatMap(r -> success(f.apply(r))); }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return ((Success<R>) this).value();
    }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }
}
