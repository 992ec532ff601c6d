// Stand-in for Minecraft (host): ValueOutput into a CompoundTag, encoding through registry-aware NBT ops.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public final class TagValueOutput implements ValueOutput {
    private final RegistryOps<Tag> ops;
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput(HolderLookup.Provider lookup) { this.ops = RegistryOps.create(NbtOps.INSTANCE, lookup); }

    public static TagValueOutput create(HolderLookup.Provider lookup) { return new TagValueOutput(lookup); }

    public <T> void store(String key, Codec<T> codec, T value) {
        // An encoding failure throws here, while Minecraft's version reports it and leaves the key
        // unwritten.
        tag.put(key, codec.encodeStart(ops, value).getOrThrow(e -> new IllegalStateException("Cannot save " + key + ": " + e)));
    }

    public void putString(String key, String value) { tag.putString(key, value); }

    public void putInt(String key, int value) { tag.putInt(key, value); }

    public CompoundTag buildResult() { return tag; }
}
