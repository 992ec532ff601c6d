// Stand-in for NeoForge (host): base of transactional state; one snapshot per open transaction that changed it.
package net.neoforged.neoforge.transfer.transaction;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class SnapshotJournal<T> {
    private final Map<Transaction, T> snapshots = new IdentityHashMap<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction that changed this state commits. */
    protected void onRootCommit() {}

    /** Call before each change: remembers the state once for the transaction. */
    public void updateSnapshots(TransactionContext ctx) {
        Transaction tx = ((Transaction) ctx).checkOpen();
        if (!snapshots.containsKey(tx)) {
            snapshots.put(tx, createSnapshot());
            tx.enlist(this);
        }
    }

    void close(Transaction tx, boolean commit) {
        T snap = snapshots.remove(tx);
        Transaction parent = tx.parent();
        if (!commit) revertToSnapshot(snap);
        else if (parent == null) onRootCommit();
        else if (!snapshots.containsKey(parent)) { // the parent keeps its older snapshot if it has one
            snapshots.put(parent, snap);
            parent.enlist(this);
        }
    }
}
