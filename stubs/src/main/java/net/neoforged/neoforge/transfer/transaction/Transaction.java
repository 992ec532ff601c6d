// Stand-in for NeoForge (host): a nestable transaction; closing it uncommitted undoes every change made under it.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final Transaction parent;
    private Transaction child;
    private boolean closed;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>(); // in snapshot order

    private Transaction(Transaction parent) { this.parent = parent; }

    public static Transaction openRoot() { return new Transaction(null); }

    /** Opens a transaction nested in {@code parent} (a root when null); the parent takes no changes until it closes. */
    public static Transaction open(TransactionContext parent) {
        if (parent == null) return openRoot();
        Transaction p = ((Transaction) parent).checkOpen();
        return p.child = new Transaction(p);
    }

    Transaction checkOpen() {
        if (closed) throw new IllegalStateException("Transaction is closed");
        if (child != null) throw new IllegalStateException("A nested transaction is still open");
        return this;
    }

    Transaction parent() { return parent; }

    void enlist(SnapshotJournal<?> journal) { journals.add(journal); }

    /** Keeps the changes: handed to the parent, or final for a root. */
    public void commit() { end(true); }

    /** Undoes every change made under this transaction unless it was committed. */
    @Override
    public void close() {
        if (closed) return;
        if (child != null) child.close();
        end(false);
    }

    private void end(boolean commit) {
        checkOpen();
        closed = true;
        if (parent != null) parent.child = null;
        int n = journals.size();
        // commit: forward, so the parent keeps snapshot order; abort: newest first, so aliased state ends at the oldest
        for (int i = 0; i < n; i++) journals.get(commit ? i : n - 1 - i).close(this, commit);
    }
}
