/*
 * Stores a controller's connection list, persists it as a list of compound tags, opens the
 * controller menu, and, on each server tick with connections present, hands the list to
 * TransferEngine. scanMachines collects the node positions reachable from this controller and
 * detects machines attached to them.
 */
package com.valdetro.controller;

import com.valdetro.Registration;
import com.valdetro.menu.NodeControllerMenu;
import com.valdetro.net.Connection;
import com.valdetro.net.NodeNetwork;
import com.valdetro.net.TransferEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The controller holds the list of connections and runs the transfer engine
 * over them each server tick.
 */
public class NodeControllerBlockEntity extends BlockEntity implements MenuProvider {
    /** Fixed channel count. */
    public static final int CHANNELS = 16;

    /**
     * connections() returns this same list rather than a copy, and only addConnection marks the
     * entity changed.
     */
    private final List<Connection> connections = new ArrayList<>();

    public NodeControllerBlockEntity(BlockPos pos, BlockState state) {
        super(Registration.CONTROLLER_BE.get(), pos, state);
    }

    /** Per-tick hook; runs the transfer engine when there are connections. */
    public void serverTick(Level level) {
        // An empty list skips the engine entirely.
        if (!connections.isEmpty()) {
            TransferEngine.run(level, connections);
        }
    }

    public List<Connection> connections() {
        return connections;
    }

    public void addConnection(Connection c) {
        connections.add(c);
        // Marks the block entity changed so the new connection is saved.
        setChanged();
    }

    /** Walks this controller's own network and detects attached machines. */
    public List<NodeNetwork.DetectedMachine> scanMachines() {
        // Before the entity is in a level, no scan is possible, so the result is empty.
        if (level == null) {
            return List.of();
        }
        // The node set reachable from this controller's position is what machine detection
        // searches.
        Set<BlockPos> nodes = NodeNetwork.collectNodes(level, worldPosition);
        return NodeNetwork.detectMachines(level, nodes);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.valdetro.node_controller");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inv, Player player) {
        // The menu receives only this controller's position.
        return new NodeControllerMenu(windowId, inv, worldPosition);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clears the list first so loading replaces its contents rather than appending; a missing
        // key leaves it empty.
        connections.clear();
        HolderLookup.Provider provider = input.lookup();
        input.read("connections", CompoundTag.CODEC.listOf())
                .ifPresent(list -> list.forEach(ct -> connections.add(Connection.load(provider, ct))));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Registry access comes from the level, so saving requires the level to be set.
        HolderLookup.Provider provider = level.registryAccess();
        List<CompoundTag> tags = new ArrayList<>();
        for (Connection c : connections) {
            tags.add(c.save(provider));
        }
        // Tags are stored in list order, so the load above rebuilds connections in the same order.
        output.store("connections", CompoundTag.CODEC.listOf(), tags);
    }
}
