// Stand-in for Minecraft (host): an NBT byte value.
package net.minecraft.nbt;

/**
 * Unlike the game, valueOf never caches tags.
 */
public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    public byte getId() { return 1; }

    public ByteTag copy() { return this; }

    public Number box() { return value; }

    @Override public String toString() { return value + "b"; }
}
