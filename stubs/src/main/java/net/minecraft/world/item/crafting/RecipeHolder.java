// Stand-in for Minecraft (host): a loaded recipe with the id of its data file.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public record RecipeHolder<T>(Identifier id, T value) {
}
