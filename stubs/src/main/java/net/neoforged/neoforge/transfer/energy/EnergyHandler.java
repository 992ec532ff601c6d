// Stand-in for NeoForge (host): an energy store, changed only under a transaction.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface EnergyHandler {
    long getAmountAsLong();

    /** @return the energy accepted */
    int insert(int amount, TransactionContext tx);

    /** @return the energy given */
    int extract(int amount, TransactionContext tx);
}
