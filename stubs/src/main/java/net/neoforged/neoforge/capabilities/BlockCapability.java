// Stand-in for NeoForge (host): a kind of handler blocks expose, looked up by block.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final Identifier name;
    final Map<Block, IBlockCapabilityProvider<T, C>> byBlock = new HashMap<>();

    private BlockCapability(Identifier name) { this.name = name; }

    /** A capability whose context is the side it is asked from (null: no side). */
    public static <T> BlockCapability<T, Direction> createSided(Identifier name, Class<T> type) { return new BlockCapability<>(name); }

    /** The handler at {@code pos}, or null; a null state or block entity is read from the level. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        IBlockCapabilityProvider<T, C> p = byBlock.get(state.getBlock());
        return p == null ? null : p.getCapability(level, pos, state, blockEntity, context);
    }

    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
