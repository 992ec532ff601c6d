// Stand-in for Minecraft (host): a crafting recipe with a pattern (may be smaller than the grid, or mirrored).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ShapedRecipe implements CraftingRecipe {
    private final int width, height;
    private final List<Ingredient> slots; // row-major over the trimmed pattern; null = must be empty
    private final ItemStack result;

    /** rows of equal length; ' ' is an empty slot, every other character must be in key. */
    public ShapedRecipe(List<String> pattern, Map<Character, Ingredient> key, ItemStack result) {
        int[] box = box(pattern.get(0).length(), pattern.size(), (x, y) -> pattern.get(y).charAt(x) != ' ');
        if (box == null) throw new IllegalArgumentException("empty pattern");
        width = box[2] - box[0] + 1;
        height = box[3] - box[1] + 1;
        slots = new ArrayList<>();
        for (int y = box[1]; y <= box[3]; y++) {
            String row = pattern.get(y);
            if (row.length() != pattern.get(0).length()) throw new IllegalArgumentException("pattern rows differ in width");
            for (int x = box[0]; x <= box[2]; x++) {
                char c = row.charAt(x);
                if (c != ' ' && !key.containsKey(c)) throw new IllegalArgumentException("pattern uses undefined key '" + c + "'");
                slots.add(c == ' ' ? null : key.get(c));
            }
        }
        this.result = result;
    }

    interface Cell {
        boolean filled(int x, int y);
    }

    /** {minX, minY, maxX, maxY} of the filled cells, or null when none is. */
    static int[] box(int w, int h, Cell cell) {
        int[] b = null;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (cell.filled(x, y)) {
                    if (b == null) b = new int[]{x, y, x, y};
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x);
                    b[3] = Math.max(b[3], y);
                }
        return b;
    }

    @Override
    public boolean matches(CraftingInput in, Level level) {
        // Trims empty edges itself, since this stub's CraftingInput keeps the whole grid that
        // vanilla would trim.
        int[] b = box(in.width(), in.height(), (x, y) -> !in.getItem(x, y).isEmpty());
        if (b == null || b[2] - b[0] + 1 != width || b[3] - b[1] + 1 != height) return false;
        return fits(in, b, false) || fits(in, b, true);
    }

    private boolean fits(CraftingInput in, int[] b, boolean mirror) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Ingredient ing = slots.get((mirror ? width - 1 - x : x) + y * width);
                ItemStack s = in.getItem(b[0] + x, b[1] + y);
                if (ing == null ? !s.isEmpty() : !ing.test(s)) return false;
            }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }
}
