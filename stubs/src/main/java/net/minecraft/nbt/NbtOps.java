// Stand-in for Minecraft (host): the NBT format for codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

/**
 * Covers only the tag types defined in this package.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    public Tag createString(String value) { return StringTag.valueOf(value); }

    /**
     * Shorts, floats and doubles throw here; the game's NbtOps makes a tag for any number.
     */
    public Tag createNumeric(Number n) {
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Integer i) return IntTag.valueOf(i);
        throw new IllegalArgumentException("No NBT tag for " + n.getClass().getSimpleName());
    }

    public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }

    public Tag createList(List<Tag> values) {
        ListTag l = new ListTag();
        l.addAll(values);
        return l;
    }

    public Tag createMap(Map<String, Tag> values) {
        CompoundTag c = new CompoundTag();
        values.forEach(c::put);
        return c;
    }

    private static <R> DataResult<R> not(String what, Tag t) { return DataResult.error(() -> "Not a " + what + ": " + t); }

    public DataResult<String> getStringValue(Tag t) { return t instanceof StringTag s ? DataResult.success(s.value()) : not("string", t); }

    public DataResult<Number> getNumberValue(Tag t) { return t instanceof NumericTag n ? DataResult.success(n.box()) : not("number", t); }

    public DataResult<List<Tag>> getList(Tag t) { return t instanceof ListTag l ? DataResult.success(l) : not("list", t); }

    public DataResult<Map<String, Tag>> getMap(Tag t) { return t instanceof CompoundTag c ? DataResult.success(c.tags) : not("compound", t); }
}
