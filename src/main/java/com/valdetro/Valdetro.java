/*
 * Mod entry point: the loader builds this class with the mod event bus and container. The
 * constructor attaches all registries, adds the network payload listener, registers the common
 * config file and re-applies tier values on each config load or reload, then sets up game tests.
 * registerPayloads declares one client-bound and two server-bound packets.
 */
package com.valdetro;

import com.valdetro.client.ClientPacketHandler;
import com.valdetro.net.packet.EditConnectionPacket;
import com.valdetro.net.packet.SetNodeNamePacket;
import com.valdetro.net.packet.SyncControllerPacket;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(Valdetro.MODID)
public class Valdetro {
    public static final String MODID = "valdetro";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Valdetro(IEventBus modBus, ModContainer container) {
        LOGGER.info("Valdetro loading");
        Registration.init(modBus);
        modBus.addListener(this::registerPayloads);
        // Config.apply() writes tier records from config values. Hook it
        // to both config loading and reloading. apply() is idempotent so
        // calling it twice is safe.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC, "valdetro-common.toml");
        // Both events call the same apply(), which overwrites every NodeTier from the current
        // config, so the result is the same however often it fires.
        modBus.addListener((ModConfigEvent.Loading ev) -> Config.apply());
        modBus.addListener((ModConfigEvent.Reloading ev) -> Config.apply());
        ValdetroGameTests.init(modBus);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must report the same version string, or the connection is refused for
        // these payloads.
        PayloadRegistrar reg = event.registrar("1.0");
        // The sync handler defers its work to the main thread with enqueueWork, while the two
        // server-bound handlers pass the context straight to the packet's own handle method.
        reg.playToClient(
            SyncControllerPacket.TYPE,
            SyncControllerPacket.CODEC,
            (packet, context) -> context.enqueueWork(() -> ClientPacketHandler.handleSync(packet))
        );
        reg.playToServer(
            EditConnectionPacket.TYPE,
            EditConnectionPacket.CODEC,
            (packet, context) -> packet.handle(context)
        );
        reg.playToServer(
            SetNodeNamePacket.TYPE,
            SetNodeNamePacket.CODEC,
            (packet, context) -> packet.handle(context)
        );
    }
}
