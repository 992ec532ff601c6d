// Stand-in for Minecraft (host): the redstone lamp, LIT while a neighbour powers it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneLampBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public RedstoneLampBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        neighborChanged(state, level, pos, this, moving);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block source, boolean moving) {
        boolean powered = level.hasNeighborSignal(pos);
        // Power loss switches the lamp off here at once, whereas Minecraft's lamp schedules a tick
        // and only goes dark a few ticks later.
        if (!level.isClientSide() && state.getValue(LIT) != powered) level.setBlock(pos, state.setValue(LIT, powered), 2);
    }
}
