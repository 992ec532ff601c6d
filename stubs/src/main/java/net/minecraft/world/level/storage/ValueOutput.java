// Stand-in for Minecraft (host): the saved data a block entity writes to.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    /** Throws IllegalStateException when the value does not encode. */
    <T> void store(String key, Codec<T> codec, T value);

    void putString(String key, String value);

    void putInt(String key, int value);
}
