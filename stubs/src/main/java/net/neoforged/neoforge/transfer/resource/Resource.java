// Stand-in for NeoForge (host): an immutable kind of thing to transfer (item, fluid).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
