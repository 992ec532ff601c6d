// Stand-in for Minecraft (host): an NBT string value.
package net.minecraft.nbt;

/**
 * toString always double-quotes; the game may single-quote.
 */
public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(java.util.Objects.requireNonNull(value)); }

    public byte getId() { return 8; }

    public StringTag copy() { return this; }

    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
