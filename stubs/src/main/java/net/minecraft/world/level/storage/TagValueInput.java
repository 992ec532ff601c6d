// Stand-in for Minecraft (host): ValueInput over a CompoundTag, decoding through registry-aware NBT ops.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

import java.util.Optional;

public final class TagValueInput implements ValueInput {
    private final RegistryOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueInput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.ops = RegistryOps.create(NbtOps.INSTANCE, lookup);
        this.tag = tag;
    }

    public static ValueInput create(HolderLookup.Provider lookup, CompoundTag tag) { return new TagValueInput(lookup, tag); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        // A value that fails to decode quietly gives empty, where Minecraft's version reports the
        // error through its problem reporter.
        return t == null ? Optional.empty() : codec.parse(ops, t).result();
    }

    public String getStringOr(String key, String def) { return tag.getStringOr(key, def); }

    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }

    public HolderLookup.Provider lookup() { return ops.lookupProvider(); }
}
