// Stand-in for Minecraft (host): a world of block states and block entities, ticked by the host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /**
     * Fixed seed, so runs repeat; a vanilla level's random is not seeded with a constant.
     */
    private final RandomSource random = RandomSource.create(42);
    private long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockState> states() {
        return java.util.Collections.unmodifiableMap(states);
    }

    /** Host: puts a saved block back without side effects; its block entity reads its saved data (onLoad comes later). */
    public void loadBlock(BlockPos pos, BlockState state, net.minecraft.nbt.CompoundTag saved) {
        states.put(pos, state);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                if (saved != null) be.loadWithComponents(net.minecraft.world.level.storage.TagValueInput.create(registryAccess(), saved));
                blockEntities.put(pos, be);
            }
        }
        onBlockChanged(pos, state);
        sendBlockUpdated(pos, state, state, 2);
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    public boolean isLoaded(BlockPos pos) {
        // Every position counts as loaded; vanilla answers false outside the build height or in
        // unloaded chunks.
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always leaves air; vanilla puts back the block of the fluid there and adds a moving
        // flag.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Flags: 1 updates the neighbours, 2 sends the block entity's update to the client (the state is always mirrored). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        boolean sameBlock = old.getBlock() == state.getBlock();
        BlockEntity oldBe = blockEntities.get(pos);
        if (oldBe != null && !sameBlock) {
            oldBe.preRemoveSideEffects(pos, old);
            oldBe.setRemoved();
            blockEntities.remove(pos);
        }
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (sameBlock && oldBe != null) {
            oldBe.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) addBlockEntity(be);
        }
        onBlockChanged(pos, state);
        if (!sameBlock) state.getBlock().onPlace(state, this, pos, old, false);
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    /** Host: puts a block entity into the world and loads it. */
    public void addBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
        be.onLoad();
    }

    protected void onBlockChanged(BlockPos pos, BlockState state) {
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        // Neighbours are told in Direction.values() order; vanilla uses west, east, down, up,
        // north, south.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, source);
        }
    }

    /** The signal the block at {@code pos} emits, queried in {@code direction} (pointing away from the asker). */
    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal is read; vanilla also counts direct power reaching a solid
        // block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * Plays nothing here; vanilla plays the sound for nearby players.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Host: one game tick: every block entity's ticker runs once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }
}
