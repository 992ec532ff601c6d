// Stand-in for DataFixerUpper (host): a two-way converter between a value and a DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String v) { return DataResult.success(ops.createString(v)); }
        public <T> DataResult<String> parse(DynamicOps<T> ops, T t) { return ops.getStringValue(t); }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean v) { return DataResult.success(ops.createBoolean(v)); }
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T t) { return ops.getBooleanValue(t); }
    };
    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer v) { return DataResult.success(ops.createNumeric(v)); }
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T t) { return ops.getNumberValue(t).map(Number::intValue); }
    };

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> list) {
                DataResult<List<T>> acc = DataResult.success(new ArrayList<>());
                for (A a : list) acc = acc.flatMap(out -> self.encodeStart(ops, a).map(t -> { out.add(t); return out; }));
                return acc.map(ops::createList);
            }

            // A list fails at its first element that does not parse, and no partial list is kept.
            // DataFixerUpper's list codec instead carries a partial result alongside the error.
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    DataResult<List<A>> acc = DataResult.success(new ArrayList<>());
                    for (T t : items) acc = acc.flatMap(out -> self.parse(ops, t).map(a -> { out.add(a); return out; }));
                    return acc;
                });
            }
        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<S>> to, Function<? super S, ? extends DataResult<A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S v) { return from.apply(v).flatMap(a -> self.encodeStart(ops, a)); }
            public <T> DataResult<S> parse(DynamicOps<T> ops, T t) { return self.parse(ops, t).flatMap(to); }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Map<String, T>> encode(Optional<A> v, DynamicOps<T> ops, Map<String, T> out) {
                return v.isEmpty() ? DataResult.success(out) : self.encodeStart(ops, v.get()).map(t -> { out.put(name, t); return out; });
            }

            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> in) {
                T t = in.get(name);
                return t == null ? DataResult.success(Optional.empty()) : self.parse(ops, t).map(Optional::of);
            }
        };
    }

    /** A missing key decodes to the default; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // The default is compared with equals, so a null value would throw here.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default MapCodec<A> fieldOf(String name) {
        return optionalFieldOf(name).flatXmap(
                o -> o.isPresent() ? DataResult.success(o.get()) : DataResult.error(() -> "No key " + name),
                a -> DataResult.success(Optional.of(a)));
    }
}
