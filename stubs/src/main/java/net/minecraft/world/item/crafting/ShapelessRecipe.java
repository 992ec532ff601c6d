// Stand-in for Minecraft (host): a crafting recipe taking its ingredients anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps no group, category or codec, unlike Minecraft's ShapelessRecipe; only the ingredients and
 * the result are stored.
 */
public final class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput in, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < in.width() * in.height(); i++)
            if (!in.getItem(i).isEmpty()) stacks.add(in.getItem(i));
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
    }

    /** Each ingredient takes a different stack (backtracking). */
    private boolean assign(List<ItemStack> stacks, int ing, boolean[] used) {
        if (ing == ingredients.size()) return true;
        for (int s = 0; s < stacks.size(); s++)
            if (!used[s] && ingredients.get(ing).test(stacks.get(s))) {
                used[s] = true;
                if (assign(stacks, ing + 1, used)) return true;
                used[s] = false;
            }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }
}
