// Stand-in for NeoForge (host): posted once per registry on each mod bus while the registries fill.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Fills every registry in the game's order: components, fluids, blocks, items, block entities, ... */
    @SuppressWarnings("unchecked")
    public static void postAll(IEventBus modBus) {
        for (ResourceKey<?> key : BuiltInRegistries.ALL.keySet()) {
            modBus.post(new RegisterEvent((ResourceKey<? extends Registry<?>>) key));
        }
    }
}
