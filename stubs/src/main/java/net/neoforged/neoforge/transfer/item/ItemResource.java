// Stand-in for NeoForge (host): an item with its data components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    final ItemStack proto; // count 1, never handed out

    private ItemResource(ItemStack proto) { this.proto = proto; }

    public static ItemResource of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1)); }

    @Override
    public boolean isEmpty() { return proto.isEmpty(); }

    public Item getItem() { return proto.getItem(); }

    public ItemStack toStack(int count) { return isEmpty() || count <= 0 ? ItemStack.EMPTY : proto.copyWithCount(count); }

    public boolean matches(ItemStack stack) { return isEmpty() ? stack.isEmpty() : ItemStack.isSameItemSameComponents(proto, stack); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemResource r && (r.isEmpty() ? isEmpty() : matches(r.proto)); }

    @Override
    public int hashCode() { return isEmpty() ? 0 : getItem().hashCode(); }
}
