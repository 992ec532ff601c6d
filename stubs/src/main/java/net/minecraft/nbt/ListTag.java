// Stand-in for Minecraft (host): an NBT list, a mutable list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The list keeps no element type, so NbtIo takes it from the first element when writing.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public void add(int i, Tag tag) { list.add(i, java.util.Objects.requireNonNull(tag)); }

    public CompoundTag getCompoundOrEmpty(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public Optional<String> getString(int i) {
        return i >= 0 && i < size() && get(i) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public byte getId() { return 9; }

    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }
}
