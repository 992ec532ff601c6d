// Stand-in for Minecraft (host): an NBT compound, named tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * There are typed put methods for byte, boolean, int, long and string only, and a LinkedHashMap
 * keeps keys in insertion order; the game's compound covers more types and uses a hash map with no
 * set order.
 */
public final class CompoundTag implements Tag {
    /** Writes the compound in any format and reads it back from any format (as NBT). */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag v) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, v));
        }

        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).isSuccess() && ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag c
                    ? DataResult.success(c) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };

    final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, Objects.requireNonNull(value)); }

    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public void putByte(String key, byte value) { put(key, ByteTag.valueOf(value)); }

    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf(value)); }

    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }

    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }

    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    /** Any numeric tag reads as any number type, converted like a Java cast. */
    private Number number(String key, Number def) { return tags.get(key) instanceof NumericTag n ? n.box() : def; }

    public String getStringOr(String key, String def) { return tags.get(key) instanceof StringTag s ? s.value() : def; }

    public int getIntOr(String key, int def) { return number(key, def).intValue(); }

    public long getLongOr(String key, long def) { return number(key, def).longValue(); }

    public byte getByteOr(String key, byte def) { return number(key, def).byteValue(); }

    public boolean getBooleanOr(String key, boolean def) { return number(key, def ? 1 : 0).byteValue() != 0; }

    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    public byte getId() { return 10; }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        // Keys are never quoted here, unlike the game's text form, which quotes keys that hold
        // special characters.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
