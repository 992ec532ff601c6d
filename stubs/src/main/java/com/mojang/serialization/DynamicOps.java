// Stand-in for DataFixerUpper (host): a serialized format (NBT here) that codecs write to and read from.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    /** Keeps the boxed type: an Integer makes an int value, a Long a long one. */
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    /** Rebuilds a value of this format in another one. */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> m = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> m.put(k, convertTo(out, v)));
            return out.createMap(m);
        }
        DataResult<List<T>> list = getList(input);
        if (list.isSuccess()) return out.createList(list.getOrThrow().stream().map(v -> convertTo(out, v)).toList());
        DataResult<Number> n = getNumberValue(input);
        return n.isSuccess() ? out.createNumeric(n.getOrThrow()) : out.createString(getStringValue(input).getOrThrow());
    }
}
