// Stand-in for NeoForge (host): an item handler over a list of stacks (a chest's slots), respecting stack sizes.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Changes replace list entries (stacks are never changed in place), so a snapshot is a shallow copy. */
public class ItemStacksResourceHandler extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {
    protected final List<ItemStack> stacks;

    public ItemStacksResourceHandler(List<ItemStack> stacks) { this.stacks = stacks; }

    @Override public int size() { return stacks.size(); }

    @Override public ItemResource getResource(int index) { return ItemResource.of(stacks.get(index)); }

    @Override public long getAmountAsLong(int index) { return stacks.get(index).getCount(); }

    @Override public long getCapacityAsLong(int index, ItemResource resource) { return resource.isEmpty() ? 64 : resource.proto.getMaxStackSize(); }

    @Override public boolean isValid(int index, ItemResource resource) { return true; }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext tx) {
        ItemStack cur = stacks.get(index);
        if (amount <= 0 || resource.isEmpty() || !isValid(index, resource) || !cur.isEmpty() && !resource.matches(cur)) return 0;
        int n = (int) Math.min(amount, getCapacityAsLong(index, resource) - cur.getCount());
        if (n <= 0) return 0;
        updateSnapshots(tx);
        stacks.set(index, resource.toStack(cur.getCount() + n));
        return n;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext tx) {
        ItemStack cur = stacks.get(index);
        if (amount <= 0 || cur.isEmpty() || !resource.matches(cur)) return 0;
        int n = Math.min(amount, cur.getCount());
        updateSnapshots(tx);
        stacks.set(index, n == cur.getCount() ? ItemStack.EMPTY : cur.copyWithCount(cur.getCount() - n));
        return n;
    }

    @Override protected List<ItemStack> createSnapshot() { return new ArrayList<>(stacks); }

    @Override protected void revertToSnapshot(List<ItemStack> snapshot) { for (int i = 0; i < snapshot.size(); i++) stacks.set(i, snapshot.get(i)); }
}
