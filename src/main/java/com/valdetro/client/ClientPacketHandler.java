package com.valdetro.client;

import com.valdetro.net.packet.SyncControllerPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Receives controller state on the client while the controller GUI is open. */
public final class ClientPacketHandler {

    private ClientPacketHandler() {
    }

    /**
     * A sync is dropped unless the open screen is a controller screen for the same position as the
     * packet.
     */
    public static void handleSync(SyncControllerPacket pkt) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen instanceof NodeControllerScreen ncs && ncs.controllerPos().equals(pkt.controllerPos())) {
            ncs.applySync(pkt.data());
        }
    }
}
