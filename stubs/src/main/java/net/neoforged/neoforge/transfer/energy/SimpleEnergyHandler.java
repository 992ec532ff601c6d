// Stand-in for NeoForge (host): an energy buffer with a capacity and per-call rate limits.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SimpleEnergyHandler extends SnapshotJournal<Integer> implements EnergyHandler {
    protected final int capacity, maxInsert, maxExtract;
    protected int energy;

    public SimpleEnergyHandler(int capacity) { this(capacity, capacity, capacity); }

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    @Override public long getAmountAsLong() { return energy; }

    @Override public int insert(int amount, TransactionContext tx) { return change(Math.min(Math.min(amount, maxInsert), capacity - energy), 1, tx); }

    @Override public int extract(int amount, TransactionContext tx) { return change(Math.min(Math.min(amount, maxExtract), energy), -1, tx); }

    private int change(int n, int sign, TransactionContext tx) {
        if (n <= 0) return 0;
        updateSnapshots(tx);
        energy += sign * n;
        return n;
    }

    @Override protected Integer createSnapshot() { return energy; }

    @Override protected void revertToSnapshot(Integer snapshot) { energy = snapshot; }
}
