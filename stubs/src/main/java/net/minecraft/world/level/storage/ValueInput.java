// Stand-in for Minecraft (host): the saved data a block entity loads from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;

import java.util.Optional;

public interface ValueInput {
    /** Empty when the key is missing or its value does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);

    String getStringOr(String key, String def);

    int getIntOr(String key, int def);

    HolderLookup.Provider lookup();
}
