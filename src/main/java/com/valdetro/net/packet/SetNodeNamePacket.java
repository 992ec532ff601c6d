/*
 * Renames a node on the server after checking that the sender is a server player within 8 blocks
 * of the node's centre. The name is stripped of leading and trailing whitespace before it is
 * stored. A name that is all whitespace becomes empty, which the node treats as unnamed.
 */
package com.valdetro.net.packet;

import com.valdetro.node.NodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Renames a node (server side). */
public record SetNodeNamePacket(BlockPos nodePos, String name) implements CustomPacketPayload {

    public static final Type<SetNodeNamePacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("valdetro", "set_node_name"));
    /**
     * The string codec caps the name at 64 characters, so a longer name fails to encode or decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetNodeNamePacket> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SetNodeNamePacket::nodePos,
                    ByteBufCodecs.stringUtf8(64), SetNodeNamePacket::name,
                    SetNodeNamePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!nodePos.closerToCenterThan(sp.position(), 8)) return;
            if (sp.level().getBlockEntity(nodePos) instanceof NodeBlockEntity be) {
                // After strip, "  Furnace " becomes "Furnace" and "   " becomes "", which clears
                // the label.
                be.setCustomName(name.strip());
            }
        });
    }
}
