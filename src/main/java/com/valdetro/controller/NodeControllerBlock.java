/*
 * Places the controller as a block with a block entity, gives the server a ticker that calls the
 * block entity's serverTick, and opens the controller menu on a bare-hand use. Opening happens
 * only on the server side: openMenu sends the block position as extra data, and then a
 * SyncControllerPacket built from the same block entity goes to that player. The client therefore
 * gets both the menu and the controller's state from one use.
 */
package com.valdetro.controller;

import com.valdetro.Registration;
import com.valdetro.net.packet.SyncControllerPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/** The controller block: runs its block entity's transfers each server tick and opens its screen. */
public class NodeControllerBlock extends Block implements EntityBlock {

    public NodeControllerBlock(Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Delegates to the registered controller block-entity type, so the block always gets the
        // entity that the ticker and use code below expect.
        return Registration.CONTROLLER_BE.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Transfers run on the server only.
        if (level.isClientSide() || type != Registration.CONTROLLER_BE.get()) return null;
        // The cast holds because the check above returns null for any other block-entity type.
        return (lvl, pos, st, be) -> ((NodeControllerBlockEntity) be).serverTick(lvl);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof NodeControllerBlockEntity be) {
            // The client rebuilds the menu from the position written first into the extra data.
            sp.openMenu(be, buf -> buf.writeBlockPos(pos));
            // Sent after openMenu within the same use, carrying the block entity's data to that
            // one player.
            PacketDistributor.sendToPlayer(sp, SyncControllerPacket.of(be));
        }
        // SUCCESS is returned on both sides, even when no controller entity is found, so the use
        // is consumed either way.
        return InteractionResult.SUCCESS;
    }
}
