/*
 * Stores a node's tier, the positions of the nodes it is linked to, a custom label and per-face
 * redstone output. Links and name are persisted. The whole saved tag is also the client update
 * tag, so clients see both, while redstone output is neither saved nor synced here. linkTo and
 * unlink keep the block's CONNECTED property equal to whether any links exist and push a block
 * update. Removing the node makes each loaded partner unlink it. Client-side instances are listed
 * in LOADED_CLIENT from onLoad until setRemoved.
 */
package com.valdetro.node;

import com.valdetro.Registration;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class NodeBlockEntity extends BlockEntity {
    /** Nodes currently loaded on the client. */
    public static final Set<NodeBlockEntity> LOADED_CLIENT =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private final NodeTier tier;
    /**
     * Insertion-ordered and free of duplicates, so saving and reloading keeps the link order.
     */
    private final Set<BlockPos> links = new LinkedHashSet<>();
    /** User-set label (empty = unnamed). */
    private String customName = "";

    public NodeBlockEntity(NodeTier tier, BlockPos pos, BlockState state) {
        super(Registration.NODE_BE.get(), pos, state);
        this.tier = tier;
    }

    public NodeTier tier() {
        return tier;
    }

    /**
     * Returns the set itself; callers that change it directly skip setChanged and the CONNECTED
     * update.
     */
    public Set<BlockPos> links() {
        return links;
    }

    public String customName() {
        return customName;
    }

    /** Redstone signal emitted to adjacent blocks, per face (0-15). */
    private final int[] redstoneOut = new int[6];

    public int redstoneOut(Direction face) {
        // Faces index the array through get3DDataValue, which ranges from 0 to 5.
        return redstoneOut[face.get3DDataValue()];
    }

    /** Strongest output over all faces. */
    public int redstoneOutMax() {
        int m = 0;
        for (int v : redstoneOut) m = Math.max(m, v);
        return m;
    }

    /** Sets per-face output, clamped to 0-15. Notifies neighbours server-side when changed. */
    public void setRedstoneOut(int[] perFace) {
        // Reads the first six entries of perFace. Each value is clamped, so -3 becomes 0 and 20
        // becomes 15. Neighbours are notified only on the server and only if some face actually
        // changed.
        boolean changed = false;
        for (int i = 0; i < 6; i++) {
            int v = Math.max(0, Math.min(15, perFace[i]));
            if (v != redstoneOut[i]) {
                redstoneOut[i] = v;
                changed = true;
            }
        }
        if (changed && level != null && !level.isClientSide()) {
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
    }

    public void setCustomName(String name) {
        // Null is stored as empty. Flag 3 makes the level update neighbours and send the new data
        // to clients, so the label refreshes there.
        customName = name == null ? "" : name;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /** Toggle a link to another node. */
    public boolean toggleLink(BlockPos other) {
        // Both branches return true here, so this reports a change for any input. Unlike linkTo
        // and unlink, it does not touch CONNECTED or send a block update.
        boolean changed = links.contains(other) ? links.remove(other) : links.add(other);
        if (changed) setChanged();
        return changed;
    }

    /** Server-side: establish a link. */
    public boolean linkTo(BlockPos other) {
        boolean added = links.add(other);
        if (added) {
            setChanged();
            // The link is recorded first, so syncConnectedState sees the new count before the
            // client update goes out.
            syncConnectedState();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
        return added;
    }

    /** Server-side: remove a link. */
    public boolean unlink(BlockPos other) {
        boolean removed = links.remove(other);
        if (removed) {
            setChanged();
            syncConnectedState();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
        return removed;
    }

    /** Keep the CONNECTED blockstate equal to "has links". */
    private void syncConnectedState() {
        // Only the server writes block state; an unplaced entity has no level to write to.
        if (level == null || level.isClientSide()) return;
        BlockState state = getBlockState();
        boolean connected = !links.isEmpty();
        // The block check keeps getValue off states without CONNECTED. The value is written only
        // when it differs, which avoids a redundant setBlock.
        if (state.getBlock() instanceof NodeBlock && state.getValue(NodeBlock.CONNECTED) != connected) {
            level.setBlock(worldPosition, state.setValue(NodeBlock.CONNECTED, connected), 3);
        }
    }

    // --- lifecycle ---

    @Override
    public void onLoad() {
        super.onLoad();
        // On the server this reconciles CONNECTED with links just loaded from disk.
        if (level != null && level.isClientSide()) LOADED_CLIENT.add(this);
        else syncConnectedState();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Runs on both sides; on the server the instance was never added, so this does nothing.
        LOADED_CLIENT.remove(this);
    }

    /** Clean up partner links when this node is removed/replaced. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState oldState) {
        // Each partner's unlink removes this position from its set and can turn its CONNECTED
        // property off.
        if (level != null && !level.isClientSide()) {
            for (BlockPos other : links) {
                if (level.getBlockEntity(other) instanceof NodeBlockEntity neighbor) {
                    neighbor.unlink(pos);
                }
            }
        }
        super.preRemoveSideEffects(pos, oldState);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Sends the full saved data, links and name included, both when the chunk loads and on
        // block updates.
        return saveWithoutMetadata(provider);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first stops links from an earlier state from surviving a reload; a missing key
        // leaves the set empty.
        links.clear();
        input.read("links", BlockPos.CODEC.listOf()).ifPresent(links::addAll);
        customName = input.getStringOr("name", "");
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("links", BlockPos.CODEC.listOf(), List.copyOf(links));
        // An empty name is not written; on load, getStringOr restores it as "".
        if (!customName.isEmpty()) output.putString("name", customName);
    }
}
