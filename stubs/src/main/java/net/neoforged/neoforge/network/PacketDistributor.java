// Stand-in for NeoForge (host): sends payloads from the server to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Game;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The one client of this process belongs to the game's player; any other player has no connection.
        if (Game.INSTANCE != null && player == Game.INSTANCE.serverPlayer) PayloadRegistrar.send(false, payload, payloads);
    }
}
