// Stand-in for NeoForge (host): payload registration per direction, and their carriage inside one process.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import standin.Game;

public final class PayloadRegistrar {
    private static final Logger LOG = LoggerFactory.getLogger("Network");
    private static final Map<Identifier, Entry<?>> TO_CLIENT = new HashMap<>(), TO_SERVER = new HashMap<>();
    private final String version;

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private record Context(Player player, List<Runnable> work) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            work.add(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    LOG.error("Payload work failed", e);
                    done.completeExceptionally(e);
                }
            });
            return done;
        }
    }

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return put(TO_CLIENT, type, new Entry<>(codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return put(TO_SERVER, type, new Entry<>(codec, handler));
    }

    private PayloadRegistrar put(Map<Identifier, Entry<?>> map, CustomPacketPayload.Type<?> type, Entry<?> e) {
        if (map.putIfAbsent(type.id(), e) != null) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        LOG.debug("Payload {} registered ({} {})", type.id(), map == TO_SERVER ? "to server" : "to client", version);
        return this;
    }

    /** Host: encodes each payload with its codec, decodes a copy and hands it to the other side's handler. */
    public static void send(boolean toServer, CustomPacketPayload first, CustomPacketPayload... more) {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(more));
        all.add(0, first);
        for (CustomPacketPayload p : all) {
            Entry<?> e = (toServer ? TO_SERVER : TO_CLIENT).get(p.type().id());
            if (e == null) throw new IllegalStateException("Payload " + p.type().id() + " is not registered " + (toServer ? "to the server" : "to the client"));
            if (Game.INSTANCE == null) throw new IllegalStateException("No game is running");
            // The receiver is always the game's one server player or the client's player, while
            // NeoForge gives the player of the connection the payload came over.
            deliver(e, p, toServer ? Game.INSTANCE.serverPlayer : Minecraft.getInstance().player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Entry<T> e, CustomPacketPayload payload, Player receiver) {
        T copy;
        try {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.INSTANCE);
            e.codec().encode(buf, (T) payload);
            copy = e.codec().decode(buf);
            if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left unread");
        } catch (RuntimeException ex) {
            // A payload that fails to encode or decode, or leaves bytes unread, is only logged and
            // dropped here, while on a real connection such an error ends the connection.
            LOG.warn("Dropped payload {}: {}", payload.type().id(), ex.toString());
            return;
        }
        List<Runnable> work = new ArrayList<>();
        e.handler().handle(copy, new Context(receiver, work));
        // Queued work runs right here, on the sending thread and before send returns, so the
        // sender sees its effects at once, while NeoForge hands it to the receiving side's main
        // thread.
        for (int i = 0; i < work.size(); i++) work.get(i).run();
    }
}
