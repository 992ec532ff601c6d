/*
 * Opens the client's node naming screen for a block position, filled with its current name.
 */
package com.valdetro.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class NodeNameClient {

    private NodeNameClient() { }

    public static void open(BlockPos pos, String current) {
        Minecraft.getInstance().setScreen(new NodeNameScreen(pos, current));
    }
}
