// Stand-in for NeoForge (host): the transaction a change is made under.
package net.neoforged.neoforge.transfer.transaction;

public sealed interface TransactionContext permits Transaction {
}
