/*
 * Handles a request to change the list of connections held by a controller block entity, then
 * sends the requesting player a fresh snapshot. The handler queues its work on the server thread.
 * It requires a server player within 8 blocks and a controller at the given position, then applies
 * the op to the list returned by connections(). ADD and UPDATE take the same path: the tag is
 * decoded into a Connection, which must name a node and machine pair found by scanMachines, and it
 * replaces any entry with the same machine and channel. REMOVE drops an entry by index. Unknown
 * ops change nothing and send nothing.
 */
package com.valdetro.net.packet;

import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Connection;
import com.valdetro.net.NodeNetwork;
import com.valdetro.node.NodeBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Edits the controller's saved connection list (add/update/remove), then syncs back. */
public record EditConnectionPacket(BlockPos controllerPos, int op, int index, CompoundTag conn)
        implements CustomPacketPayload {

    /**
     * Operation codes carried in op; any other value reaches the default branch and the packet is
     * dropped.
     */
    public static final int ADD = 0, UPDATE = 1, REMOVE = 2;
    public static final Type<EditConnectionPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("valdetro", "edit_connection"));
    /**
     * Fields are written and read in this order (position, op, index, tag), matching the record's
     * constructor arguments.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EditConnectionPacket> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, EditConnectionPacket::controllerPos,
                    ByteBufCodecs.VAR_INT, EditConnectionPacket::op,
                    ByteBufCodecs.VAR_INT, EditConnectionPacket::index,
                    ByteBufCodecs.COMPOUND_TAG, EditConnectionPacket::conn,
                    EditConnectionPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Sets all six faces of the node's output to 0 when a redstone connection leaves the list;
     * otherwise the node keeps emitting the last level it was given. Other channel types, and
     * positions with no node block entity, are left untouched.
     */
    private static void resetRedstone(Level level, Connection c) {
        if (c.type == ChannelType.REDSTONE
                && level.getBlockEntity(c.nodePos) instanceof NodeBlockEntity be) {
            be.setRedstoneOut(new int[6]);
        }
    }

    /**
     * Returns true only if the controller's current scan finds the same node and machine pair; it
     * rescans on every call.
     */
    private static boolean covers(NodeControllerBlockEntity be, Connection c) {
        for (NodeNetwork.DetectedMachine m : be.scanMachines()) {
            if (m.nodePos().equals(c.nodePos) && m.machinePos().equals(c.machinePos)) return true;
        }
        return false;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // The player must be within 8 blocks of the controller's centre, or the edit is
            // ignored before the controller's chunk is touched.
            if (!controllerPos.closerToCenterThan(sp.position(), 8)) return;
            if (!(sp.level().getBlockEntity(controllerPos) instanceof NodeControllerBlockEntity be)) return;
            List<Connection> conns = be.connections();
            switch (op) {
                case ADD, UPDATE -> {
                    Connection nc = Connection.load(sp.level().registryAccess(), conn);
                    // Rejects tags that fail to decode, connections that lack either position, and
                    // pairs the controller does not cover right now.
                    if (nc == null || nc.nodePos == null || nc.machinePos == null || !covers(be, nc)) return;
                    // Entries match on machine and channel, not on node. For example, machine X on
                    // channel 2 linked through node A is dropped (and its redstone reset) when X
                    // on channel 2 arrives through node B. The new entry is then appended at the
                    // end, so an UPDATE also moves it and shifts the indices that REMOVE uses.
                    conns.removeIf(c -> {
                        boolean match = c.machinePos.equals(nc.machinePos) && c.channel == nc.channel;
                        if (match) resetRedstone(sp.level(), c);
                        return match;
                    });
                    conns.add(nc);
                }
                case REMOVE -> {
                    // An out-of-range index removes nothing, but control still falls through to
                    // the save and sync below.
                    if (index >= 0 && index < conns.size()) {
                        resetRedstone(sp.level(), conns.remove(index));
                    }
                }
                default -> {
                    return;
                }
            }
            // Reached by every ADD or UPDATE that passes the checks above and by every REMOVE, so
            // the player always gets a snapshot after a recognised op.
            be.setChanged();
            PacketDistributor.sendToPlayer(sp, SyncControllerPacket.of(be));
        });
    }
}
