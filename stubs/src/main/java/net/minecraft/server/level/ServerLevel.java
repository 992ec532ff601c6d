// Stand-in for Minecraft (host): the server's world; every change is mirrored to the client's world.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** The client's copy of this world, or null. */
    public ClientLevel client;

    public ServerLevel() {
        super(false);
    }

    public RecipeManager recipeAccess() {
        return standin.Recipes.manager();
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState state) {
        if (client != null) client.setBlock(pos, state, 0);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Flags and states are ignored, and only block entity data goes out, at once; the game's
        // server queues the change for the chunk's next broadcast.
        sendBlockEntity(pos);
    }

    private void sendBlockEntity(BlockPos pos) {
        BlockEntity be = getBlockEntity(pos);
        if (client == null || be == null) return;
        Packet<?> p = be.getUpdatePacket();
        if (p instanceof ClientboundBlockEntityDataPacket data) client.handleBlockEntityData(data);
    }
}
