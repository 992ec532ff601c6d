// Stand-in for Minecraft (host): writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function4;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buf) { return decoder.apply(buf); }

            public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** Fields in order as codec, getter, codec, getter...; {@code make} builds the value from the decoded fields. */
    @SuppressWarnings("unchecked")
    private static <B, C> StreamCodec<B, C> fields(Function<Object[], C> make, Object... codecsAndGetters) {
        int n = codecsAndGetters.length / 2;
        return of((buf, value) -> {
            for (int i = 0; i < n; i++) {
                ((StreamCodec<B, Object>) codecsAndGetters[2 * i]).encode(buf, ((Function<C, Object>) codecsAndGetters[2 * i + 1]).apply(value));
            }
        }, buf -> {
            Object[] a = new Object[n];
            for (int i = 0; i < n; i++) a[i] = ((StreamCodec<B, Object>) codecsAndGetters[2 * i]).decode(buf);
            return make.apply(a);
        });
    }

    /**
     * Only the two- and four-field forms of composite exist in this stub; the game's StreamCodec
     * also offers composite for other field counts.
     */
    @SuppressWarnings("unchecked")
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> f) {
        return fields(a -> f.apply((T1) a[0], (T2) a[1]), c1, g1, c2, g2);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> f) {
        return fields(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]), c1, g1, c2, g2, c3, g3, c4, g4);
    }
}
