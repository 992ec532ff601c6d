// Stand-in for Minecraft (host): the vanilla data components the mod uses.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    /**
     * Saved only; Minecraft also gives this component a network stream codec.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            Identifier.withDefaultNamespace("custom_name"),
            DataComponentType.<Component>builder().persistent(ComponentSerialization.CODEC).build());

    private DataComponents() {}
}
