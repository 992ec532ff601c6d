// Stand-in for NeoForge (host): a fluid handler of fixed-capacity tanks.
package net.neoforged.neoforge.transfer.fluid;

import java.util.Arrays;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class FluidStacksResourceHandler extends SnapshotJournal<FluidStack[]> implements ResourceHandler<FluidResource> {
    protected FluidStack[] tanks; // entries are replaced, never changed
    protected final int capacity;

    public FluidStacksResourceHandler(int tanks, int capacity) {
        this.tanks = new FluidStack[tanks];
        Arrays.fill(this.tanks, FluidStack.EMPTY);
        this.capacity = capacity;
    }

    @Override public int size() { return tanks.length; }

    @Override public FluidResource getResource(int index) { return FluidResource.of(tanks[index]); }

    @Override public long getAmountAsLong(int index) { return tanks[index].getAmount(); }

    @Override public long getCapacityAsLong(int index, FluidResource resource) { return capacity; }

    @Override public boolean isValid(int index, FluidResource resource) { return true; }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext tx) {
        FluidStack cur = tanks[index];
        if (amount <= 0 || resource.isEmpty() || !isValid(index, resource) || !cur.isEmpty() && !cur.is(resource.getFluid())) return 0;
        int n = Math.min(amount, capacity - cur.getAmount());
        if (n <= 0) return 0;
        updateSnapshots(tx);
        tanks[index] = resource.toStack(cur.getAmount() + n);
        return n;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext tx) {
        FluidStack cur = tanks[index];
        if (amount <= 0 || cur.isEmpty() || !cur.is(resource.getFluid())) return 0;
        int n = Math.min(amount, cur.getAmount());
        updateSnapshots(tx);
        tanks[index] = resource.toStack(cur.getAmount() - n);
        return n;
    }

    @Override protected FluidStack[] createSnapshot() { return tanks.clone(); }

    @Override protected void revertToSnapshot(FluidStack[] snapshot) { tanks = snapshot; }
}
