// Stand-in for Minecraft (host): the client's copy of the world, fed by the server's changes.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = getBlockEntity(packet.getPos());
        if (be != null && be.getType() == packet.getType()) {
            be.loadWithComponents(TagValueInput.create(registryAccess(), packet.getTag()));
        }
    }
}
