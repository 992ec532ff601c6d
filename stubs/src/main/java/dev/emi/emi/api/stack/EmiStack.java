// Stand-in for EMI (host): a single item or fluid stack as EMI shows it.
package dev.emi.emi.api.stack;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EmiStack implements EmiIngredient {
    private final Object key; // the Item or the Fluid
    private final ItemStack stack; // EMPTY for a fluid

    private EmiStack(Object key, ItemStack stack) {
        this.key = key;
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.getItem(), stack.copy());
    }

    public static EmiStack of(Fluid fluid) {
        return new EmiStack(fluid, ItemStack.EMPTY);
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    public ItemStack getItemStack() {
        return stack.copy();
    }

    public Object getKey() {
        return key;
    }

    public <T> T getKeyOfType(Class<T> type) {
        return type.isInstance(key) ? type.cast(key) : null;
    }
}
