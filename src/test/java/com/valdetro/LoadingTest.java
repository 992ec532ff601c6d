/*
 * Starts the Game harness and checks that the mod is reported as loaded while an unrelated mod id
 * is not. It then checks that each registry holds exactly the listed valdetro ids, and that each
 * of the three network payloads can be sent in its own direction without throwing.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetro.net.packet.EditConnectionPacket;
import com.valdetro.net.packet.SetNodeNamePacket;
import com.valdetro.net.packet.SyncControllerPacket;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Job 1: the loader constructs the mod and fills every registry it declares. */
class LoadingTest {
    /**
     * Keeps only ids in the valdetro namespace, reduced to their path and sorted alphabetically.
     * The expected lists therefore ignore registration order and any vanilla entries.
     */
    private static List<String> ids(Registry<?> r) {
        return r.keySet().stream().filter(i -> i.getNamespace().equals("valdetro")).map(Identifier::getPath).sorted().toList();
    }

    @Test
    void modLoadsAndRegistersEverything() {
        // Runs first because the mod list and every registry read below are filled during startup.
        Game.start();
        assertTrue(ModList.get().isLoaded("valdetro"));
        // A mod id that was never loaded has to read false, so this guards against isLoaded
        // answering true for anything.
        assertFalse(ModList.get().isLoaded("mekanism"));
        assertEquals(List.of("node_advanced", "node_controller", "node_simple", "node_ultra"), ids(BuiltInRegistries.BLOCK));
        assertEquals(List.of("node_advanced", "node_controller", "node_simple", "node_ultra", "transfer_core",
                "transfer_core_advanced", "transfer_core_ultra", "wrench"), ids(BuiltInRegistries.ITEM));
        assertEquals(List.of("node", "node_controller"), ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("node_controller"), ids(BuiltInRegistries.MENU));
        assertEquals(List.of("selected_node"), ids(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(List.of("main"), ids(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(List.of("test"), ids(BuiltInRegistries.TEST_INSTANCE_TYPE));
        // The 3 payloads are registered for their direction (an unregistered one throws); here they
        // point at empty positions, so their handlers change nothing.
        ClientPacketDistributor.sendToServer(new SetNodeNamePacket(BlockPos.ZERO, "x"));
        // An empty tag with slot 0 and mode 0 is the smallest valid edit; no node sits at
        // BlockPos.ZERO, so nothing is changed.
        ClientPacketDistributor.sendToServer(new EditConnectionPacket(BlockPos.ZERO, 0, 0, new CompoundTag()));
        // This is the one server-to-client payload, so it is sent to the harness's server player
        // rather than to the server.
        PacketDistributor.sendToPlayer(Game.INSTANCE.serverPlayer, new SyncControllerPacket(BlockPos.ZERO, new CompoundTag()));
    }
}
