// Stand-in for Minecraft (host): the loaded recipes, looked up by grid (see standin.Recipes).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.level.Level;

public final class RecipeManager {
    private final List<RecipeHolder<CraftingRecipe>> crafting;

    /**
     * Recipes come only from this list, not from data packs as in Minecraft.
     */
    public RecipeManager(List<RecipeHolder<CraftingRecipe>> crafting) {
        this.crafting = List.copyOf(crafting);
    }

    @SuppressWarnings("unchecked")
    public <T extends CraftingRecipe> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, CraftingInput input, Level level) {
        if (type != RecipeType.CRAFTING) return Optional.empty();
        for (RecipeHolder<CraftingRecipe> h : crafting)
            if (h.value().matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        return Optional.empty();
    }
}
