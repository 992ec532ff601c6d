// Stand-in for NeoForge (host): mod-bus event registering capability providers; registers the vanilla chest's own.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {
        // the chest's 27 slots, on every side (and none)
        registerBlock(Capabilities.Item.BLOCK, (level, pos, state, be, side) -> be instanceof ChestBlockEntity chest
                ? new ItemStacksResourceHandler(chest.items) {
                    @Override protected void onRootCommit() { chest.setChanged(); }
                } : null, Blocks.CHEST);
    }

    public <T, C> void registerBlock(BlockCapability<T, C> cap, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        for (Block b : blocks) cap.byBlock.put(b, provider);
    }
}
