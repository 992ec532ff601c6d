// Stand-in for Minecraft (host): an NBT number, readable as any numeric type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
