// Stand-in for NeoForge (host): where a payload arrived (the receiving side's player) and its game-thread queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** The work runs on the game thread once the handler has returned; the future completes after it. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
