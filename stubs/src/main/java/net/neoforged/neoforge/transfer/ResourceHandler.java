// Stand-in for NeoForge (host): indexed storage of resources, changed only under a transaction.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) { return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index)); }

    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    /** @return the amount inserted at {@code index} */
    int insert(int index, T resource, int amount, TransactionContext tx);

    /** @return the amount extracted from {@code index} */
    int extract(int index, T resource, int amount, TransactionContext tx);

    /** Inserts into indices already holding the resource first, then into the rest. */
    default int insert(T resource, int amount, TransactionContext tx) {
        int done = 0;
        if (resource.isEmpty()) return 0;
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < size() && done < amount; i++)
                if (resource.equals(getResource(i)) == (pass == 0)) done += insert(i, resource, amount - done, tx);
        return done;
    }

    default int extract(T resource, int amount, TransactionContext tx) {
        int done = 0;
        if (resource.isEmpty()) return 0;
        for (int i = 0; i < size() && done < amount; i++)
            if (resource.equals(getResource(i))) done += extract(i, resource, amount - done, tx);
        return done;
    }
}
