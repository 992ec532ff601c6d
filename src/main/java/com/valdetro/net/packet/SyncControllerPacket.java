/*
 * Builds the snapshot the server sends the viewer of a controller. of() writes one tag per machine
 * found by the controller's scan. Each tag holds the packed node and machine positions, the
 * default face's 3D index, the node's custom name if it has one, and a bitmask of channel types.
 * The controller's connections follow in list order, each saved with the level's registry access.
 */
package com.valdetro.net.packet;

import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Connection;
import com.valdetro.net.NodeNetwork;
import com.valdetro.node.NodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Full network snapshot to the viewer: covered machines + saved connections. */
public record SyncControllerPacket(BlockPos controllerPos, CompoundTag data)
        implements CustomPacketPayload {

    public static final Type<SyncControllerPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("valdetro", "sync_controller"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncControllerPacket> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SyncControllerPacket::controllerPos,
                    ByteBufCodecs.COMPOUND_TAG, SyncControllerPacket::data,
                    SyncControllerPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Calls getLevel() without a null check, so the controller must be placed in a level.
     */
    public static SyncControllerPacket of(NodeControllerBlockEntity be) {
        CompoundTag root = new CompoundTag();
        ListTag machines = new ListTag();
        for (NodeNetwork.DetectedMachine m : be.scanMachines()) {
            CompoundTag t = new CompoundTag();
            t.putLong("node", m.nodePos().asLong());
            t.putLong("machine", m.machinePos().asLong());
            t.putByte("face", (byte) m.defaultFace().get3DDataValue());
            // The "name" key is written only for a named node that is present, so a missing key
            // means unnamed.
            if (be.getLevel().getBlockEntity(m.nodePos()) instanceof NodeBlockEntity nbe
                    && !nbe.customName().isEmpty()) {
                t.putString("name", nbe.customName());
            }
            // Sets one bit per channel type ordinal; for example, ordinals 0 and 2 give 0b101 = 5.
            // The byte holds ordinals 0 to 7.
            int mask = 0;
            for (ChannelType ct : m.types()) {
                mask |= 1 << ct.ordinal();
            }
            t.putByte("types", (byte) mask);
            machines.add(t);
        }
        root.put("machines", machines);

        ListTag conns = new ListTag();
        RegistryAccess provider = be.getLevel().registryAccess();
        // Keeps the controller's list order, so positions in this list match the index that
        // EditConnectionPacket's REMOVE expects.
        for (Connection c : be.connections()) {
            conns.add(c.save(provider));
        }
        root.put("connections", conns);
        return new SyncControllerPacket(be.getBlockPos(), root);
    }
}
